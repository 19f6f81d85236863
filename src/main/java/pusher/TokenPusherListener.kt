/*
 * Handles the Pusher event that carries an admin token for LoginService. It parses the JSON
 * payload and disconnects Pusher. It keeps the token and type in API's static fields, saves the
 * access token to the app's encrypted preferences and the type to a private preferences file. Then
 * it opens AuthActivity in a new task and takes the service out of the foreground. Any exception
 * is caught and printed, so a failure part way through leaves the earlier steps done and skips the
 * rest.
 */
package pusher

import MARKETPLACEVENDORS.apk.MainApplication
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.response.PusherResponse
import MARKETPLACEVENDORS.apk.services.LoginService
import MARKETPLACEVENDORS.apk.ui.activities.AuthActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.pusher.client.Pusher
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.SubscriptionEventListener
import io.sentry.android.core.SentryLogcatAdapter

class TokenPusherListener(private val pusher: Pusher, private val loginService: LoginService) :
    SubscriptionEventListener {
    override fun onEvent(event: PusherEvent) {
        val data = event.data.toString()
        try {
            val gson = Gson()
            // Gson returns null for empty input, so the response and its token are handled as
            // nullable throughout.
            val response: PusherResponse? = gson.fromJson(data, PusherResponse::class.java)

            var token: String = response?.token?.accessToken ?: ""
            // Logs only whether a token arrived, never its value.
            SentryLogcatAdapter.e("Pusher Response ----- ", if (token.isEmpty()) "no token" else "token received")
            // Disconnecting comes before any storing, so even when a later step throws, the socket
            // has already been closed.
            pusher.disconnect()
            val startIntent = Intent(loginService.applicationContext, AuthActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("FromStartUp", false)
            startIntent.putExtras(bundle)
            // A missing token becomes an empty string and a missing type falls back to "Bearer",
            // so these fields are never set to null here.
            API.AMSAdminToken =
                response?.token?.accessToken ?: ""
            API.AMSAdminTokenType =
                response?.token?.tokenType ?: "Bearer"

            (loginService.applicationContext as MainApplication)
                .getEncryptedSharedPrefs()
                .putString("admin_token", API.AMSAdminToken)

            val tokenType = API.AMSAdminTokenType

            val editor = loginService.getSharedPreferences(
                "CMS_SHARED_PREFERENCES",
                Context.MODE_PRIVATE
            )
                .edit()
            editor.putString("admin_token_type", tokenType)
            editor.apply()
            // NEW_TASK is required to start an activity from a service context, and CLEAR_TOP
            // removes activities above an existing AuthActivity in its task.
            startIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            loginService.startActivity(startIntent)
            // Passing true also removes the service's foreground notification.
            loginService.stopForeground(true)
        } catch (x: Exception) {
            x.printStackTrace()
        }
    }
}
