/*
 * Compose test helpers shared with other test files, plus Robolectric tests of EmptyActivity.
 * clickables collects clickable semantics nodes from every Compose root under a view, and click
 * invokes a node's OnClick action directly instead of sending touches. The tests choose a screen
 * through the type and languageCode extras and check the texts shown, the download progress and
 * the saved preferences. tearDown clears the preferences and the downloaded language, so each test
 * starts without a chosen language.
 */
package app.lang

import MARKETPLACEVENDORS.apk.ui.activities.EmptyActivity
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import app.context
import app.prefs
import app.screenTexts
import app.waitUntil
import com.appmysite.baselibrary.utils.AMSLanguageUtils
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import viewmodel.HomeViewModel

/** The clickable Compose nodes under [view] (merged tree), in view order. */
fun clickables(view: View): List<SemanticsNode> {
    // A depth-first walk over the views: each Compose root adds its semantics nodes parent before
    // children, so a clickable parent comes before its clickable children.
    val out = mutableListOf<SemanticsNode>()
    fun walkNode(n: SemanticsNode) {
        if (SemanticsActions.OnClick in n.config) out += n
        n.children.forEach(::walkNode)
    }
    fun walk(v: View) {
        if (v is ViewRootForTest) walkNode(v.semanticsOwner.rootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(view)
    return out
}

/**
 * Throws if the node has no OnClick entry or its action is null.
 */
fun SemanticsNode.click() { config[SemanticsActions.OnClick].action!!.invoke() }

@RunWith(RobolectricTestRunner::class)
class EmptyActivityTest {
    @After fun tearDown() {
        // Work handed to the main thread after a test's last step finishes first: a frame cut off stops later recomposition.
        waitUntil(200) { false }
        shadowOf(Looper.getMainLooper()).idle()
        prefs().edit().clear().commit()
        AMSLanguageUtils.setDownloadedLanguage("")
    }

    private fun intent(type: Int, code: String = "") =
        Intent(context, EmptyActivity::class.java).putExtra("type", type).putExtra("languageCode", code)

    private fun texts(a: EmptyActivity) = screenTexts(a.mainView)

    /**
     * The first clickable whose Text values include label exactly; a node without Text counts as
     * having no text, and no match throws NoSuchElementException.
     */
    private fun tap(a: EmptyActivity, label: String) = clickables(a.mainView)
        .first { label in it.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { t -> t.text } }.click()

    @Test
    fun downloadsChosenLanguageAndSavesPreferences() {
        val a = Robolectric.buildActivity(EmptyActivity::class.java, intent(1)).setup().get()
        assertTrue(waitUntil { "Français" in texts(a) })
        tap(a, "English")
        // Tapping English is expected to run the download to full progress, then save code, name
        // and title and set the target language to en-US.
        assertTrue(waitUntil { a.progress.value == 1f })
        assertTrue(a.isDownloadComplete.value)
        assertEquals("en", prefs().getString("lang", null))
        assertEquals("English", prefs().getString("languageName", null))
        assertEquals("English", prefs().getString("languageTitle", null))
        assertEquals("en-US", AMSLanguageUtils.targetLanguage)
        // The activity's viewModel must be the same instance its ViewModelProvider returns.
        assertSame(ViewModelProvider(a)[HomeViewModel::class.java], a.viewModel)
    }

    @Test
    fun eachScreenTypeAndTheFailureScreen() {
        val list = Robolectric.buildActivity(EmptyActivity::class.java, intent(3)).setup().get()
        assertTrue(waitUntil { "Continue" in texts(list) })
        tap(list, "Continue")
        assertTrue(waitUntil { "English" in texts(list) })
        assertTrue(list.actionHandled)
        val failed = Robolectric.buildActivity(EmptyActivity::class.java, intent(2)).setup().get()
        assertTrue(waitUntil { "Download failed" in texts(failed) })
        // The failure screen must set its result to RESULT_FIRST_USER.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(failed).resultCode)
        // An unknown code: the download screen turns into the failure screen.
        val unknown = Robolectric.buildActivity(EmptyActivity::class.java, intent(0, "xx-XX")).setup().get()
        assertTrue(waitUntil { "Download failed" in texts(unknown) })
        // The default "0" coming back shows that no language was saved.
        assertEquals("0", prefs().getString("lang", "0"))
    }

    @Test
    fun downloadWhileLoadingIsIgnoredAndProgressStopsShortOfFull() {
        // The activity is only created here, so showLoader runs before start, while the download
        // is being set up.
        val c = Robolectric.buildActivity(EmptyActivity::class.java, intent(0, "fr-FR")).create()
        EmptyActivity.showLoader(c.get())
        val a = c.start().resume().visible().get()
        assertTrue(waitUntil { a.progress.value == 0.9f })
        // Another 500 ms pass to show that progress stays at 0.9 and is not just slow.
        waitUntil(500) { false }
        assertEquals(0.9f, a.progress.value)
        assertFalse(a.isDownloadComplete.value)
        assertNull(prefs().getString("lang", null))
    }
}
