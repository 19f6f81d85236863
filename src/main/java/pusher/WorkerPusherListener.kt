/*
 * Does the same admin-token handling on behalf of WorkerClass. It parses the Pusher payload,
 * disconnects, and stores the token and type in API's fields and in preferences. It then opens
 * AuthActivity, but it logs nothing and leaves foreground state alone. Exceptions are caught and
 * printed, leaving any steps already done in place.
 */
package pusher

import MARKETPLACEVENDORS.apk.MainApplication
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.response.PusherResponse
import MARKETPLACEVENDORS.apk.services.WorkerClass
import MARKETPLACEVENDORS.apk.ui.activities.AuthActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.pusher.client.Pusher
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.SubscriptionEventListener

class WorkerPusherListener(private val pusher: Pusher, private val workerClass: WorkerClass, private val context: Context) :
    SubscriptionEventListener {
    override fun onEvent(event: PusherEvent) {
        // Parsed as JSON into PusherResponse, and Gson yields null for empty data.
        val data = event.data.toString()
        try {
            val gson = Gson()
            val response: PusherResponse? = gson.fromJson(data, PusherResponse::class.java)

            pusher.disconnect()
            val startIntent = Intent(workerClass.applicationContext, AuthActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("FromStartUp", false)
            startIntent.putExtras(bundle)

            // A missing token becomes an empty string and a missing type defaults to "Bearer".
            API.AMSAdminToken =
                response?.token?.accessToken ?: ""
            API.AMSAdminTokenType =
                response?.token?.tokenType ?: "Bearer"

            (workerClass.applicationContext as MainApplication)
                .getEncryptedSharedPrefs()
                .putString("admin_token", API.AMSAdminToken)

            val tokenType = API.AMSAdminTokenType

            // The plain preferences use the passed context, while the encrypted store is reached
            // through workerClass's application context. That context must be a MainApplication,
            // or the cast throws and the catch swallows it.
            val editor = context.getSharedPreferences(
                "CMS_SHARED_PREFERENCES",
                Context.MODE_PRIVATE
            )
                .edit()
            editor.putString("admin_token_type", tokenType)
            editor.apply()
            startIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Started from the given context with NEW_TASK, so it works even when that context is
            // not an activity.
            context.startActivity(startIntent)
        } catch (x: Exception) {
            x.printStackTrace()
        }
    }
}
