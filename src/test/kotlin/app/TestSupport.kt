/*
 * Gives the Robolectric tests one way to reach the app's environment. startApi runs a fresh
 * ApiServer and publishes its base URL as the "app.api.url" system property. network shapes the
 * shadowed ConnectivityManager. waitUntil drives the main looper while polling a condition; with a
 * condition that never holds, it works as a fixed pause. screenTexts reads what a screen shows
 * from both classic views and Compose semantics, and prefs opens the app's preference file.
 */
package app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.ApiServer
import java.time.Duration

/** Starts a fresh stand-in API server and points the app's setting at it. */
fun startApi(): ApiServer = ApiServer().start().also { System.setProperty("app.api.url", it.baseUrl) }

/**
 * Robolectric's application for the current test, used for system services and preferences.
 */
val context: Context get() = RuntimeEnvironment.getApplication()

/** Wi-Fi connected (online = true) or no active network. */
fun network(online: Boolean) {
    val cm = context.getSystemService(ConnectivityManager::class.java)
    val shadow = shadowOf(cm)
    // Offline means no active network info and the default network marked inactive; it returns
    // before any capabilities are set.
    if (!online) { shadow.setDefaultNetworkActive(false); shadow.setActiveNetworkInfo(null); return }
    shadow.setDefaultNetworkActive(true)
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    // Wi-Fi capabilities are attached to whatever network the shadow reports as active.
    shadow.setNetworkCapabilities(cm.activeNetwork, caps)
}

/** Runs the main looper (and the time it posts for) until [done] holds; false after [timeoutMs]. */
fun waitUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
    // The deadline is wall-clock time, because server responses arrive on real threads.
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        // Advances Robolectric's clock by 20 ms and runs main-looper tasks due by then, so delayed
        // posts also fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return true
        // A real sleep gives network and worker threads time to deliver results to the looper.
        Thread.sleep(20)
    }
    // A last check after the deadline, so a condition that became true during the final sleep
    // still counts.
    return done()
}

/** Texts of the visible TextViews and Compose nodes under [view]. */
fun screenTexts(view: View): List<String> {
    val out = mutableListOf<String>()
    fun walkNode(n: SemanticsNode) {
        n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        n.children.forEach(::walkNode)
    }
    fun walk(v: View) {
        // A view that is not VISIBLE cuts off its whole subtree, so hidden screens add no text.
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
        // Compose hosts are read through unmerged semantics, so each Text node adds its own
        // string.
        if (v is ViewRootForTest) walkNode(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(view)
    return out
}

fun prefs(): android.content.SharedPreferences = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
