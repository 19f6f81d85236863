package pusher

import com.pusher.client.Pusher
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionState
import com.pusher.client.connection.ConnectionStateChange

class ConnectionListener(private val pusher: Pusher) : ConnectionEventListener {
    /**
     * Set by a 4009 error. The server closes the socket after the error, and connect() acts only
     * once the client is disconnected, so the reconnect is repeated then.
     */
    @Volatile private var reconnectWhenDisconnected = false

    override fun onConnectionStateChange(change: ConnectionStateChange) {
        println("State_changed_to ${change.currentState} from ${change.previousState}")
        // Calls connect again whenever the state moves to RECONNECTING.
        if (change.currentState == ConnectionState.RECONNECTING) {
            pusher.connect()
        }
        if (change.currentState == ConnectionState.DISCONNECTED && reconnectWhenDisconnected) {
            reconnectWhenDisconnected = false
            pusher.connect()
        }
    }

    override fun onError(message: String?, code: String?, e: java.lang.Exception?) {
        println("There was a problem connecting! $message, $code")
        e?.printStackTrace()
        // Reconnects only for error codes containing 4009; any other error is only logged.
        if (code?.contains("4009") == true) {
            reconnectWhenDisconnected = true
            pusher.connect()
        }
    }
}
