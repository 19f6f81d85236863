package MARKETPLACEVENDORS.apk.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.SubscriptionEventListener
import com.pusher.client.connection.ConnectionState
import pusher.ChannelListener
import pusher.ConnectionListener
import pusher.TokenPusherListener

/**
 * Demo builds: waits in the foreground for the admin token on the sign-in channel.
 * TokenPusherListener stores it, reopens AuthActivity and ends the foreground state.
 */
class LoginService : Service() {
    val pusher: Pusher = buildPusher()

    override fun onCreate() {
        super.onCreate()
        val manager = NotificationManagerCompat.from(this)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(NOTIFICATION_CHANNEL, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName("Sign-in")
                .build()
        )
        val notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle("Waiting for sign-in")
            .build()
        startForeground(NOTIFICATION_ID, notification)
        listen(pusher, TokenPusherListener(pusher, this))
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        pusher.disconnect()
        super.onDestroy()
    }

    companion object {
        /** The channel the admin token is sent on, and its event. */
        const val CHANNEL = "admin-login"
        const val TOKEN_EVENT = "token"
        private const val NOTIFICATION_CHANNEL = "sign_in"
        private const val NOTIFICATION_ID = 1

        /** Channel settings: system properties app.channel.host, app.channel.port, app.channel.key. */
        private val host: String get() = System.getProperty("app.channel.host", "")

        fun buildPusher(): Pusher = Pusher(
            System.getProperty("app.channel.key", "app-key"),
            PusherOptions()
                .setHost(host)
                .setWsPort(Integer.getInteger("app.channel.port", 80))
                .setUseTLS(false)
        )

        /** Connects, subscribes to [CHANNEL] and binds [tokenListener] to [TOKEN_EVENT]; without a host it does nothing. */
        fun listen(pusher: Pusher, tokenListener: SubscriptionEventListener) {
            if (host.isEmpty()) return
            pusher.connect(ConnectionListener(pusher), ConnectionState.ALL)
            pusher.subscribe(CHANNEL, ChannelListener()).bind(TOKEN_EVENT, tokenListener)
        }
    }
}
