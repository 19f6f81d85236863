/*
 * A single shared instance, reached through getInstance, that caches settings in memory and
 * persists other data as Gson JSON in private preferences. read turns a missing, empty, "0" or
 * unparseable entry into null, and write stores any value through Gson. The master token goes
 * instead to MainApplication's SecurePrefs and into API.amsMasterToken.
 */
package MARKETPLACEVENDORS.apk.network

import MARKETPLACEVENDORS.apk.MainApplication
import MARKETPLACEVENDORS.apk.network.models.login.LoginData
import MARKETPLACEVENDORS.apk.network.response.settingsResponse.AppMonetizationData
import MARKETPLACEVENDORS.apk.network.response.settingsResponse.SettingsResponse
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The app's data held in memory and in the "CMS_SHARED_PREFERENCES" store. */
class APIData {
    /**
     * Null means not loaded; getSettingsData retries the stored copy on each call until it finds
     * one.
     */
    @JvmField var settingsData: SettingsResponse? = null
    var languageEnabled: Boolean? = null

    private fun prefs(context: Context) = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

    private fun <T> read(context: Context, key: String, type: TypeToken<T>): T? =
        prefs(context).getString(key, null)?.takeIf { it.isNotEmpty() && it != "0" }?.let {
            // Malformed JSON yields null instead of throwing, so callers cannot tell it apart from
            // a missing entry.
            try { Gson().fromJson(it, type) } catch (e: Exception) { null }
        }

    private fun write(context: Context, key: String, value: Any?) =
        prefs(context).edit().putString(key, Gson().toJson(value)).apply()

    fun getSettingsData(context: Context): SettingsResponse? {
        if (settingsData == null) settingsData = read(context, "settingsData", object : TypeToken<SettingsResponse>() {})
        return settingsData
    }

    fun setSettingsData(settings: SettingsResponse?) {
        // This sets memory only; after a restart, getSettingsData reads whatever "settingsData"
        // holds in the store.
        settingsData = settings
    }

    /** The settings hold no image resources that a screen here shows, so there is nothing to set. */
    fun setImageResources(settings: SettingsResponse?) {}

    /** Languages are offered when the language add-on is on and the settings allow selection. */
    fun isLanguageEnabled(context: Context): Boolean {
        val settings = getSettingsData(context)
        // Both flags must equal 1; missing settings or a null link anywhere in either chain gives
        // false.
        val enabled = settings?.billing?.subscription_add_ons?.language_support_feature?.status == 1 &&
            settings.general1?.enable_language_selection == 1
        languageEnabled = enabled
        return enabled
    }

    fun getMasterToken(context: Context): String =
        (context.applicationContext as MainApplication).getEncryptedSharedPrefs().getString("masterToken", "") ?: ""

    /** Stored for the next start and used as API.amsMasterToken from now on. */
    fun saveMasterToken(context: Context, token: String) {
        API.amsMasterToken = token
        (context.applicationContext as MainApplication).getEncryptedSharedPrefs().putString("masterToken", token)
    }

    fun getLoginData(context: Context): LoginData? = read(context, "login_data", object : TypeToken<LoginData>() {})

    fun getBookmarkList(context: Context): HashMap<String, Boolean> =
        read(context, "bookmark_list", object : TypeToken<HashMap<String, Boolean>>() {}) ?: HashMap()

    /**
     * The map is read back with Boolean values, and a stored value that Gson cannot read as a
     * Boolean empties the whole map on read.
     */
    fun saveBookmarkList(bookmarks: HashMap<String, Any>, context: Context) = write(context, "bookmark_list", bookmarks)

    fun setAdvertisementsData(context: Context, ads: ArrayList<AppMonetizationData>) = write(context, "ads_data", ads)

    fun getAdvertisementsData(context: Context): ArrayList<AppMonetizationData>? =
        read(context, "ads_data", object : TypeToken<ArrayList<AppMonetizationData>>() {})

    fun setUserProfileData(context: Context, json: String) = prefs(context).edit().putString("user_profile_data", json).apply()

    companion object {
        private val instance = APIData()

        @JvmStatic fun getInstance() = instance
    }
}
