package app

import MARKETPLACEVENDORS.apk.MainActivity
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.account.SplashFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start command: launches MainActivity (or -Dstart.activity=<name in ui.activities> with
 * -Dstart.extras="key=value;list=a,b"; "true"/"false" and whole numbers go as Boolean/Int; "/path" values are URLs of the stand-in server) against the stand-in API server and prints what each screen shows.
 * As a test it is the first start from the launcher to the home screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private val api = startApi()

    @After fun tearDown() { shadowOf(Looper.getMainLooper()).idle(); api.stop() }

    private fun show(activity: Activity) = println("[screen] ${activity.javaClass.simpleName}: ${screenTexts(activity.window.decorView)}")

    @Test
    fun start() {
        network(true)
        val name = System.getProperty("start.activity")
        val target = if (name.isNullOrEmpty()) MainActivity::class.java else Class.forName("MARKETPLACEVENDORS.apk.ui.activities.$name")
        val intent = Intent(context, target)
        System.getProperty("start.extras")?.split(';')?.filter { '=' in it }?.forEach {
            val (k, raw) = it.split('=', limit = 2)
            // A value starting with "/" is a path on the stand-in API server.
            val v = raw.split(',').joinToString(",") { p -> if (p.startsWith("/")) api.baseUrl.dropLast(1) + p else p }
            // Typed as the activities read them: a list, a Boolean, an Int or a String.
            when {
                ',' in v -> intent.putStringArrayListExtra(k, ArrayList(v.split(',')))
                v == "true" || v == "false" -> intent.putExtra(k, v.toBoolean())
                v.toIntOrNull() != null -> intent.putExtra(k, v.toInt())
                else -> intent.putExtra(k, v)
            }
        }
        // -Dstart.demo=true: a demo build (API.IS_DEMO), which waits for an admin sign-in.
        API.IS_DEMO = System.getProperty("start.demo") == "true"
        val activity = Robolectric.buildActivity(target as Class<Activity>, intent).setup().get()
        show(activity)
        if (target != MainActivity::class.java) { waitUntil(3000) { false }; show(activity); return }
        assertTrue((activity as MainActivity).supportFragmentManager.fragments.any { it is SplashFragment && it.view!!.isShown })
        if (API.IS_DEMO) {
            val auth = shadowOf(activity).nextStartedActivity
            show(Robolectric.buildActivity(Class.forName(auth.component!!.className) as Class<Activity>, auth).setup().get())
            API.IS_DEMO = false
            return
        }
        // First start: master token, settings, language, update check, app-open ad, home.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        show(activity)
        ShadowDialog.getLatestDialog().dismiss()
        var next: Intent? = null
        assertTrue(waitUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null })
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        // Home takes the launcher's place: back at its root leaves the app.
        assertTrue(activity.isFinishing)
        // The splash's place is taken by MainActivity's Compose main screen.
        assertTrue(activity.composeView.isShown && "Marketplace" in screenTexts(activity.composeView) && !activity.allAps.isShown)
        assertTrue(prefs().getString("settingsData", "0")!!.contains("general1"))
        assertEquals("en", prefs().getString("default_lang", "0"))
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        assertTrue(waitUntil { "About us" in screenTexts(home.window.decorView) })
        show(home)
    }
}
