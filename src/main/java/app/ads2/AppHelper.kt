/*
 * Holds process-wide helpers and settings for the app. initialize stores the client credentials,
 * clears the saved master token and several preferences, sets English as the default language, and
 * then starts background work on the IO dispatcher. The other methods check connectivity, reformat
 * server dates, point the API base URLs at an environment, and send log messages through Sentry's
 * logcat adapter.
 */
package app.ads2

import MARKETPLACEVENDORS.apk.MainApplication
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.models.NotificationHandler
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.util.PrefsUtils
import io.sentry.android.core.SentryLogcatAdapter
import java.text.DateFormat
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppHelper {

    var defaultClientId = ""
    var defaultClientSecret = ""

    var masterTokenCache = ""
    fun initialize(
        context: Context,
        clientId:String,
        clientSecret:String,
        ) {
        // "0" means that no credential was supplied; both must be given to replace the values
        // already in API.
        if(clientId!="0" && clientSecret!="0") {
            API.AMS_CLIENT_ID = clientId
            API.AMS_CLIENT_SECRET = clientSecret
        }

        // Credentials are saved only when both are set, whether they came from the arguments or
        // were already present.
        if(API.AMS_CLIENT_ID!="0" && API.AMS_CLIENT_SECRET!="0"){
            val clientIdEditor = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
            clientIdEditor.putString("client_id", API.AMS_CLIENT_ID)
            clientIdEditor.apply()
            val clientSecretEditor = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
            clientSecretEditor.putString("client_secret", API.AMS_CLIENT_SECRET)
            clientSecretEditor.apply()
        }
        val encryptedPrefs = (context.applicationContext as MainApplication).getEncryptedSharedPrefs()
        // Drops the saved master token so a fresh one is needed after initialization.
        encryptedPrefs.remove("masterToken")

        API.amsMasterToken=""
        PrefsUtils.clearPref("consentData", context)
        PrefsUtils.clearPref("multiSite", context)
        PrefsUtils.clearPref("MergeAppName", context)
        PrefsUtils.putPref(
            "English",
            "defLanguageName",
            context
        )
        PrefsUtils.putPref(
            "en",
            API.DEFAULT_LANG,
            context
        )
        if(AppConfig.enabled) {
            // Settings loading starts only when AppConfig.enabled is true; the background task
            // always starts.
            CoroutineScope(Dispatchers.IO).launch(block = SettingsLoadTask(context))
        }
        CoroutineScope(Dispatchers.IO).launch(
            block = BackgroundTask()
        )
    }

    var adsInitialized = false
    var adsEnabled = true
    var notes = ""
    var notificationHandler: NotificationHandler = NotificationHandler()
    /**
     * Check if network connection is available
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(activeNetwork) ?: return false

        // Only Wi-Fi or cellular transports count, so a network with another transport, such as
        // Ethernet, gives false.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    fun formatDate(dateStr: String?): String? {

        try {
            // A null or empty input is returned unchanged.
            if (dateStr == null || dateStr.isEmpty())
                return dateStr

            // Uses the default locale, and the output keeps a trailing space.
            val frontendFormat: DateFormat = SimpleDateFormat("d MMM yyyy ")
            try {
                val date =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(dateStr.replace("Z", "+0000"))
                return date?.let { frontendFormat.format(it) } ?: dateStr
            } catch (e: Exception) {
                // Fall back to the format without milliseconds and zone
                try {
                    val date =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(dateStr.replace("Z", "+0000"))
                    return date?.let { frontendFormat.format(it) } ?: dateStr
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
        } catch (eee: Exception) {
            eee.printStackTrace()
        }
        // If both formats fail, the original string is returned.
        return dateStr
    }

    var currentEnv="";
    fun setEnvironment(env:String){
        // Copies the current credentials into the demo fields before switching, even for an
        // unknown environment.
        API.AMS_DEMO_CLIENT_ID = API.AMS_CLIENT_ID
        API.AMS_DEMO_CLIENT_SECRET = API.AMS_CLIENT_SECRET
        // An unrecognized name leaves all three URLs unchanged.
        when(env){
            "dev"->{
                API.BASE_URL = API.DEV_BASE_URL
                API.ADMIN_BASE_URL = API.DEV_ADMIN_BASE_URL
                API.CLIENT_PORTAL_URL = API.DEV_CLIENT_PORTAL_URL
            }
            "test"->{
                API.BASE_URL = API.TEST_BASE_URL
                API.ADMIN_BASE_URL = API.TEST_ADMIN_BASE_URL
                API.CLIENT_PORTAL_URL = API.TEST_CLIENT_PORTAL_URL
            }
            "stage"->{
                API.BASE_URL = API.STAGE_BASE_URL
                API.ADMIN_BASE_URL = API.STAGE_ADMIN_BASE_URL
                API.CLIENT_PORTAL_URL = API.STAGE_CLIENT_PORTAL_URL
            }
            "live"->{
                API.BASE_URL = API.LIVE_BASE_URL
                API.ADMIN_BASE_URL = API.LIVE_ADMIN_BASE_URL
                API.CLIENT_PORTAL_URL = API.LIVE_CLIENT_PORTAL_URL
            }
        }
    }

    var logEnabled = true
    fun logException(e:Exception){
        e.printStackTrace()
    }

    fun logMessage(message:String){
        logTagged("CustomApp",message)
    }

    fun logTagged(tag:String?,message:String){
        // Logs at error level through Sentry's logcat adapter.
        SentryLogcatAdapter.e(tag,message)
    }

}
