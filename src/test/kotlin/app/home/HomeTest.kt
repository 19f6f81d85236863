/*
 * Tests HomeActivity as the app actually reaches it. A lazy property runs MainActivity, dismisses
 * its first dialog, takes the intent it started and builds HomeActivity from that intent. Helpers
 * read the fragment in the home container, click bottom-bar tabs, press back and wait for visible
 * text. notify builds reflection proxies of the OneSignal click-event interfaces and passes them
 * to NotificationClickHandler. tearDown resets the static language, token and settings state, so
 * no test sees what an earlier test left behind.
 */
package app.home

import MARKETPLACEVENDORS.apk.MainActivity
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import activity.NotificationClickHandler
import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import app.account.ChatFragment
import app.account.DetailFragment
import app.account.ErrorFragment
import app.account.PagesFragment
import app.account.SettingsFragment
import app.account.TermsFragment
import app.ads2.AppConfig
import app.context
import app.network
import app.screenTexts
import app.startApi
import app.waitUntil
import com.appmysite.baselibrary.utils.AMSLanguageUtils
import com.onesignal.core.activities.PermissionsActivity
import com.onesignal.notifications.INotification
import com.onesignal.notifications.INotificationClickEvent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

/**
 * Navigation of HomeActivity, and back on detail, settings, error and terms.
 * OneSignal starts once per process, with the first test's application: its permission flow is tested first (name order).
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class HomeTest {
    private val api = startApi()
    /** Home as the start command reaches it: splash (master token, settings), update dialog, then HomeActivity. */
    private val homeScreen by lazy {
        // The network is reported as up before MainActivity starts, so the splash takes its online
        // path.
        network(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().dismiss()
        var next: Intent? = null
        // nextStartedActivity removes the intent from Robolectric's queue, so it is kept in next
        // on the same read that finds it.
        assertTrue(waitUntil { shadowOf(main).nextStartedActivity?.also { next = it } != null })
        // The controller is kept instead of the activity, so tests can pause and resume Home
        // around other screens.
        Robolectric.buildActivity(HomeActivity::class.java, next).setup()
    }
    private val home: HomeActivity get() = homeScreen.get()

    @After fun tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); api.stop()
        AMSLanguageUtils.setDownloadedLanguage(""); AppConfig.languageSwitchPending = false; API.amsMasterToken = ""; APIData.getInstance().settingsData = null
    }

    /**
     * The fragment currently in the home container, which shows which screen back and tab clicks
     * have reached.
     */
    private val top get() = home.supportFragmentManager.findFragmentById(com.appmysite.baselibrary.R.id.containerHome)
    /**
     * Returns false if the text never appears among the decor view's texts within waitUntil's
     * limit.
     */
    private fun shows(text: String) = waitUntil { text in screenTexts(home.window.decorView) }
    private fun tab(i: Int) = home.bottomBar.getChildAt(i).performClick()
    /**
     * A condition that is never true makes waitUntil run the looper for the full 200 ms, so the
     * fragment transactions started by back finish before the next check.
     */
    private fun back() { home.onBackPressedDispatcher.onBackPressed(); waitUntil(200) { false } }
    private val barShown get() = home.bottomBar.visibility == View.VISIBLE

    /** The payload as OneSignal hands it to the listener HomeActivity registers. */
    private fun notify(data: String?) {
        // A dynamic proxy of interface c answers every method with f(method name) and ignores the
        // arguments.
        fun <T> proxy(c: Class<T>, f: (String) -> Any?) = c.cast(Proxy.newProxyInstance(c.classLoader, arrayOf(c)) { _, m, _ -> f(m.name) })
        // Only getAdditionalData answers, and only when data is non-null: it returns the parsed
        // JSON, and every other method returns null.
        val n = proxy(INotification::class.java) { if (it == "getAdditionalData") data?.let(::JSONObject) else null }
        NotificationClickHandler(home).onClick(proxy(INotificationClickEvent::class.java) { if (it == "getNotification") n else null })
    }

    @Test fun tabsChatAndBack() {
        assertTrue(screenTexts(home.window.decorView).containsAll(listOf("Home", "Bookmarks", "Profile", "Settings")))
        assertTrue(shows("About us"))
        // Tabs 1 to 3 must show, in order, the bookmarks login text, "Guest" and the version, and
        // the expected text is also the failure message.
        listOf("Log in to see bookmarks", "Guest", "Version: 1.0").forEachIndexed { i, text -> tab(i + 1); assertTrue(text, shows(text)) }
        // Chat from the title bar is not a root screen: back goes to tab 0.
        tab(1)
        home.titleBar.getChildAt(2).performClick(); waitUntil(200) { false }
        // The default of true makes a missing FROM_BOTTOM argument fail this check as well.
        assertFalse((top as ChatFragment).arguments!!.getBoolean(API.FROM_BOTTOM, true))
        assertFalse(barShown)
        back()
        assertTrue(top is PagesFragment && home.currentTab == 0 && barShown)
        // A root chat leaves to the tab it was opened on; then home, then out.
        tab(1)
        // Adding the chat directly with FROM_BOTTOM true makes it a root screen, which a title-bar
        // click does not.
        home.addFragment(ChatFragment().apply { arguments = Bundle().apply { putBoolean(API.FROM_BOTTOM, true) } })
        waitUntil(200) { false }
        back()
        assertTrue(top !is ChatFragment && home.currentTab == 1 && barShown)
        back(); assertEquals(0, home.currentTab)
        back(); assertTrue(home.isFinishing)
    }

    @Test fun floatingButtonAndNotification() {
        home.allAps.performClick()
        // The floating button opens a list dialog, and item 3 is expected to reach the screen that
        // shows "Language".
        shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(3)
        assertTrue(shows("Language"))
        // A notification without data leaves the screen as it is.
        val shown = top
        notify(null)
        assertEquals(shown, top)
        // Post 101 is expected to load, with its text shown, in a DetailFragment.
        notify("""{"type":"post","id":"101"}""")
        assertTrue(shows("Welcome to the app"))
        assertTrue(top is DetailFragment)
    }

    @Test fun askPermissionEditorAndLanguageResults() {
        // Notifications off: OneSignal's translucent screen asks for location, then for notifications; the user denies
        // both, and the permission editor is offered. Home pauses under each screen and resumes when it closes.
        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // Simulates one OneSignal permission screen: it waits for an explicit intent, builds
        // PermissionsActivity from it, checks which permission it asks for and answers denied for
        // every requested permission.
        fun deny(permission: String) {
            var asked: Intent? = null
            // Implicit intents with no component are popped and thrown away until the explicit one
            // arrives.
            assertTrue(waitUntil { shadowOf(home).nextStartedActivity?.takeIf { it.component != null }?.also { asked = it } != null })
            homeScreen.pause()
            val screen = Robolectric.buildActivity(PermissionsActivity::class.java, asked).setup()
            val request = shadowOf(screen.get()).lastRequestedPermission
            assertEquals(permission, request.requestedPermissions[0])
            screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
            // The permission screen pauses before Home resumes, as in a real switch between
            // screens, and only then is it stopped and destroyed.
            screen.pause(); homeScreen.resume(); screen.stop().destroy()
        }
        deny(Manifest.permission.ACCESS_FINE_LOCATION)
        deny(Manifest.permission.POST_NOTIFICATIONS)
        // The pages' interstitial may show too: the prompt is the alert.
        assertTrue(waitUntil { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true })
        val prompt = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The negative button is expected to leave notifications off with a toast, and the
        // positive one to start an intent with the permission-editor action.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "Notifications stay off" })
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { shadowOf(home).nextStartedActivity?.action == "miui.intent.action.APP_PERM_EDITOR" })
        ShadowSettings.setCanDrawOverlays(true)
        tab(3); shows("Language")
        // The first child of the settings actions is the language button.
        val button = (top as SettingsFragment).binding.actions.getChildAt(0)
        // Clicks the language button, optionally records to as the downloaded language, answers
        // the activity-for-result request with RESULT_OK and returns the latest toast text, or
        // null if no toast appeared.
        fun switch(to: String?, pending: Boolean = false): String? {
            ShadowToast.reset(); AppConfig.languageSwitchPending = pending
            button.performClick()
            to?.let { AMSLanguageUtils.setDownloadedLanguage(it) }
            shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
            waitUntil(200) { false }
            return ShadowToast.getTextOfLatestToast()
        }
        // Expected outcomes: a new language gives the success toast, none gives the failure toast,
        // and a pending switch gives no toast and clears the flag.
        assertEquals("Language changed successfully", switch("fr"))
        assertEquals("Language could not be changed", switch(null))
        assertNull(switch("de", pending = true))
        assertFalse(AppConfig.languageSwitchPending)
    }

    @Test fun networkDialogDisablesBack() {
        tab(1); shows("Log in to see bookmarks")
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // Calling onLost on every registered network callback simulates losing the connection,
        // which should show the blocking dialog.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // While that dialog shows, back must neither change tab 1 nor finish the activity.
        back()
        assertTrue(home.currentTab == 1 && !home.isFinishing)
        // onAvailable hides the dialog, and back again works normally, returning from tab 1 to tab
        // 0.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false })
        back()
        assertEquals(0, home.currentTab)
    }

    /** Detail returns to the chat below it (bar hidden again), settings to tab 0, error and terms leave. */
    @Test fun backOnDetailSettingsErrorTerms() {
        // The chat is opened first so the detail screen sits on top of it.
        home.titleBar.getChildAt(2).performClick()
        notify("""{"type":"post","id":"101"}""")
        assertTrue(shows("Welcome to the app") && barShown)
        back()
        assertTrue(top is ChatFragment && !barShown)
        tab(3); shows("Language")
        back()
        assertTrue(top is PagesFragment && home.currentTab == 0)
        // Post 999 is expected to end on the error screen.
        notify("""{"type":"post","id":"999"}""")
        assertTrue(waitUntil { top is ErrorFragment })
        back(); assertTrue(home.isFinishing)
        // The first Home is finishing, so a second one is built directly, without the splash, to
        // check back on the terms screen.
        val other = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        other.addFragment(TermsFragment()); waitUntil(200) { false }
        other.onBackPressedDispatcher.onBackPressed()
        assertTrue(other.isFinishing)
    }
}
