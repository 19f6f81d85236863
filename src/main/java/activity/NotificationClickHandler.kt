package activity

import MARKETPLACEVENDORS.apk.network.models.NotificationHandler
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import com.google.gson.Gson
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener
import io.sentry.android.core.SentryLogcatAdapter

internal class NotificationClickHandler(private val activity: HomeActivity) : INotificationClickListener {
    override fun onClick(event: INotificationClickEvent) {
        // The payload is turned into its JSON text so Gson can map it onto NotificationHandler. A
        // notification without additional data has nothing to handle.
        val customAdditionalData: NotificationHandler = Gson().fromJson(event.notification.additionalData?.toString() ?: return, NotificationHandler::class.java)
        // Logged at error level under a fixed tag so click payloads are visible in logs.
        SentryLogcatAdapter.e("DataFromNotification", customAdditionalData.toString())
        activity.handleNotification(customAdditionalData)
    }
}
