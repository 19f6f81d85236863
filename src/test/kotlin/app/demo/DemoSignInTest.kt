/*
 * Runs the demo build's admin sign-in against a ChannelServer and an ApiServer started for each
 * test. setUp points the app's channel client at the local host and port through system properties
 * and switches API.IS_DEMO on. From there, MainActivity opens AuthActivity, which starts
 * LoginService, which subscribes to LoginService.CHANNEL. A token event posted to the channel's
 * HTTP endpoint makes the app store the admin token, reopen AuthActivity and stop the service's
 * foreground state. The reopened AuthActivity then hands over to MainActivity.
 */
package app.demo

import MARKETPLACEVENDORS.apk.*
import MARKETPLACEVENDORS.apk.R
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.services.LoginService
import MARKETPLACEVENDORS.apk.ui.activities.AuthActivity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import app.*
import com.pusher.client.connection.*
import com.pusher.client.connection.ConnectionState.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.channel.ChannelServer
import java.net.*
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A demo build's admin sign-in over the stand-in channel. WorkManager starts once per
 * process, with the first test's application: the background worker is tested first (name order).
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class DemoSignInTest {
    private val api = startApi()
    private val channel = ChannelServer().start()

    @Before fun setUp() {
        System.setProperty("app.channel.host", "127.0.0.1")
        // Both properties are set before any activity or service exists, so the Pusher client
        // connects to the local channel.
        System.setProperty("app.channel.port", "${channel.wsPort}")
        // IS_DEMO is static, so tearDown turns it off again.
        API.IS_DEMO = true
        network(true)
    }

    @After fun tearDown() {
        shadowOf(Looper.getMainLooper()).idle()
        API.IS_DEMO = false
        System.clearProperty("app.channel.host")
        channel.stop(); api.stop()
    }

    private fun next(target: Class<*>): Intent {
        var next: Intent? = null
        // Each read consumes one started intent from the application's shadow, so successive calls
        // see successive starts.
        assertTrue(waitUntil { shadowOf(context as Application).nextStartedActivity?.also { next = it } != null })
        assertEquals(target.name, next!!.component!!.className)
        return next!!
    }

    /**
     * Exactly one subscriber: a second one would make a single event act twice.
     */
    private fun subscribed() = waitUntil { channel.subscriberCount(LoginService.CHANNEL) == 1 }

    private fun sendToken() = (URL("${channel.httpBaseUrl}/apps/1/events").openConnection() as HttpURLConnection).run {
        doOutput = true // POST
        outputStream.use { it.write("""{"name":"token","channel":"admin-login","data":{"token":{"accessToken":"admin-token-1"}}}""".toByteArray()) }
        // Reading the response code sends the request; 200 means the channel accepted the event.
        assertEquals(200, responseCode)
    }

    @Test fun tokenOnChannelReachesSplash() {
        // In a demo build, MainActivity sends the user to AuthActivity to wait for an admin
        // sign-in.
        buildActivity(MainActivity::class.java).setup()
        val waiting = buildActivity(AuthActivity::class.java, next(AuthActivity::class.java)).setup().get()
        // The service is built from the intent AuthActivity started, as the system would start it.
        val service = buildService(LoginService::class.java, shadowOf(waiting).nextStartedService).create().get()
        assertTrue(subscribed())
        sendToken()
        val reopened = next(AuthActivity::class.java)
        // The reopened AuthActivity is marked as not coming from startup.
        assertFalse(reopened.getBooleanExtra("FromStartUp", true))
        // The token goes to encrypted preferences, while its type goes to the plain ones.
        assertEquals("admin-token-1", (context as MainApplication).getEncryptedSharedPrefs().getString("admin_token", ""))
        assertEquals("Bearer", prefs().getString("admin_token_type", ""))
        assertTrue(waitUntil { shadowOf(service).isForegroundStopped })
        buildActivity(AuthActivity::class.java, reopened).setup()
        // A real sign-in, not Skip, so MainActivity gets no FromSkip extra.
        assertFalse(next(MainActivity::class.java).hasExtra("FromSkip"))
        assertEquals("demo-client", prefs().getString("client_id", ""))
    }

    @Test fun reconnectsAfterDrops() {
        // Created with no intent, only to watch its connection.
        val service = buildService(LoginService::class.java).create()
        // Connection callbacks arrive on another thread, hence a thread-safe list.
        val states = CopyOnWriteArrayList<ConnectionState>()
        service.get().pusher.connection.bind(ALL, object : ConnectionEventListener {
            override fun onConnectionStateChange(change: ConnectionStateChange) { states += change.currentState }
            override fun onError(m: String?, c: String?, e: Exception?) {}
        })
        assertTrue(subscribed())
        // 4200: RECONNECTING; 4009: a pusher:error, then closed for good.
        for ((code, via) in listOf(4200 to RECONNECTING, 4009 to DISCONNECTED)) {
            states.clear()
            // The server drops every connection with this close code.
            channel.dropConnections(code)
            // Each drop must pass through the expected state, end in CONNECTED and subscribe again
            // exactly once.
            assertTrue("$code", waitUntil { via in states && states.last() == CONNECTED } && subscribed())
        }
        service.destroy()
    }

    @Test fun skipOpensSplash() {
        val auth = buildActivity(AuthActivity::class.java).setup().get()
        (auth.findViewById<ViewGroup>(R.id.container).getChildAt(0) as ViewGroup).getChildAt(1).performClick() // Skip
        // Skip starts MainActivity with FromSkip set to true.
        assertTrue(next(MainActivity::class.java).getBooleanExtra("FromSkip", false))
    }

    @Test fun backgroundWorkerListensOnce() {
        // Pausing and stopping AuthActivity sends the app to the background, where the worker
        // subscribes.
        val waiting = buildActivity(AuthActivity::class.java).setup().pause().stop()
        assertTrue(subscribed())
        // Sent to the background again: still one listener, so one event opens the screen once.
        waiting.restart().resume().pause().stop()
        // For one second no second subscription may appear.
        assertFalse(waitUntil(1000) { channel.subscriberCount(LoginService.CHANNEL) > 1 })
        sendToken()
        assertFalse(next(AuthActivity::class.java).getBooleanExtra("FromStartUp", true))
        // One event opens the screen once: nothing else starts within 500 ms.
        assertFalse(waitUntil(500) { shadowOf(context as Application).nextStartedActivity != null })
    }
}
