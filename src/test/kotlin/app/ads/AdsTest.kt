package app.ads

import MARKETPLACEVENDORS.apk.MainActivity
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import app.account.DetailFragment
import app.account.PagesFragment
import app.network
import app.prefs
import app.screenTexts
import app.startApi
import app.waitUntil
import com.google.ads.mediation.AbstractAdViewAdapter
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.mediation.MediationInterstitialListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Ads from the stand-in settings: two app-open ads (the first without a unit id), then the "pages" chain. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
class AdsTest {
    private val api = startApi()

    @After fun tearDown() { shadowOf(Looper.getMainLooper()).idle(); api.stop(); API.amsMasterToken = ""; APIData.getInstance().setSettingsData(null) }

    /** The showing placeholder full-screen ad. */
    private fun adDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && "Close" in screenTexts(it.window!!.decorView) }

    /** Starts the app, closes the app-open ad if [closeAd] (home waits for it), returns the intent home starts with. */
    private fun start(closeAd: Boolean): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (closeAd) {
            assertTrue(waitUntil { adDialog() != null })
            assertNull(shadowOf(main).nextStartedActivity)
            adDialog()!!.dismiss()
        }
        var next: Intent? = null
        assertTrue(waitUntil { shadowOf(main).nextStartedActivity?.also { next = it } != null })
        assertNull(adDialog())
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        return next!!
    }

    @Test
    fun splashShowsNextAppOpenAdThenHome() {
        network(true)
        start(closeAd = true)
        // Offline from cached settings whose app-open ads all lack a unit id: home, no ad.
        network(false)
        prefs().edit().putString("settingsData", prefs().getString("settingsData", "")!!.replace("unit-app-open-1", "")).commit()
        start(closeAd = false)
    }

    @Test
    fun pageShowsInterstitialThenBannerThenCustomAd() {
        network(true)
        val home = Robolectric.buildActivity(HomeActivity::class.java, start(closeAd = true)).setup().get()
        val pages = home.supportFragmentManager.fragments.filterIsInstance<PagesFragment>().single()
        val top = pages.binding.adTop
        val bottom = pages.binding.adBottom
        // The interstitial without a unit id is skipped; the next one shows before any banner.
        assertTrue(waitUntil { adDialog() != null })
        assertEquals(0, top.childCount + bottom.childCount)
        adDialog()!!.dismiss()
        // Then the top banner, adaptive (screen width 400 dp), then the custom ad at the bottom
        // (placed on "Pages", 60.5 high); the inactive bottom banner is not shown.
        assertTrue(waitUntil { bottom.childCount > 0 })
        val banner = (top.getChildAt(0) as ViewGroup).getChildAt(0) as AdView
        assertEquals(400, banner.getChildAt(0).layoutParams.width)
        assertEquals(1, top.childCount)
        assertEquals(1, bottom.childCount)
        assertTrue((bottom.getChildAt(0) as ViewGroup).getChildAt(0) is WebView)
        // Page 201's detail screen shows the banner placed for it at the bottom.
        pages.binding.rows.getChildAt(0).performClick()
        assertTrue(waitUntil {
            home.supportFragmentManager.fragments.filterIsInstance<DetailFragment>().any { it.view != null && it.binding.adBottom.childCount == 1 }
        })
    }

    @Test
    fun mediationKindForwardsOpenedAndClosed() {
        val events = ArrayList<String>()
        val adapter = object : AbstractAdViewAdapter() {}
        val callback = FullScreenAdCallback(adapter, object : MediationInterstitialListener {
            override fun onAdClosed(adapter: AbstractAdViewAdapter) { events += "closed" }
            override fun onAdOpened(adapter: AbstractAdViewAdapter) { events += "opened" }
        })
        callback.onAdShowedFullScreenContent()
        callback.onAdDismissedFullScreenContent()
        assertEquals(listOf("opened", "closed"), events)
    }
}
