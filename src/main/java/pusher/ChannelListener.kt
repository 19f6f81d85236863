/*
 * Logs every event received on a subscribed Pusher channel at error level through Sentry's logcat
 * adapter, and prints a line when a subscription succeeds.
 */
package pusher

import com.pusher.client.channel.ChannelEventListener
import com.pusher.client.channel.PusherEvent
import io.sentry.android.core.SentryLogcatAdapter

class ChannelListener : ChannelEventListener {

    override fun onEvent(event: PusherEvent?) {

        // event is nullable, and toString on null gives the text "null" instead of throwing.
        SentryLogcatAdapter.e("DataFromSocket", event.toString())

    }

    override fun onSubscriptionSucceeded(channelName: String) {

        println("Subscribed_to_channel: $channelName")

    }

}
