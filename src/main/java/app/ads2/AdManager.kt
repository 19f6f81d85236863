/*
 * Shows the ads configured for one screen. It picks the active ads, other than app-open ads, that
 * have a location for the page, then walks them one at a time, and within each ad walks its
 * locations. The walk moves on through callbacks: NextAdCallback advances to the next ad once an
 * ad's locations are used up. AdRetryCallback resumes the walk after an interstitial or banner
 * loader reports back, while custom ads continue at once. loadAds must run first, because it sets
 * the page, item and container views that every later step reads.
 */
package app.ads2

import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.response.settingsResponse.AppMonetizationData
import MARKETPLACEVENDORS.apk.network.response.settingsResponse.Location
import MARKETPLACEVENDORS.apk.network.response.settingsResponse.SettingsResponse
import android.content.res.Resources
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.ads.InterstitialLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Ad Manager to handle different types of ads throughout the app.
 * This class is responsible for loading settings, determining where ads should appear,
 * and managing the display of different ad types.
 */
class AdManager(private val activity: FragmentActivity) {
    /**
     * Cached settings, filled lazily by getSettings and then reused as the fallback source of ad
     * data.
     */
    private var settings: SettingsResponse? = null
    /**
     * Set by loadAds; calling showAdForLocation before loadAds throws
     * UninitializedPropertyAccessException on these lateinit fields.
     */
    private lateinit var adTopView: LinearLayout
    private lateinit var adBottomView: LinearLayout
    private lateinit var adsPage: String
    /**
     * True only when fitBannerAdInFullScreen equals 1; it is handed to the banner loader.
     */
    private var fitBannerAd: Boolean = false
    /**
     * On detail pages a location's item must equal this value, or be "all", for its ad to show.
     */
    private var pageItem = ""

    public fun loadAds(
        page: String,
        topView: LinearLayout,
        bottomView: LinearLayout,
        item: String
    ) {
        // Any exception here, including the one from getSettings when no settings exist, is
        // printed and ends loading for this page.
        try {
            this.pageItem = item
            this.adsPage = page
            this.adTopView = topView;
            this.adBottomView = bottomView;

            // This call also fills the settings cache, so the fallback on the next line can use
            // it.
            fitBannerAd = getSettings().appMonetizationSettings?.fitBannerAdInFullScreen == 1;

            val ads = ArrayList<AppMonetizationData>()
            val data = APIData.getInstance().getAdvertisementsData(activity.baseContext) ?: settings?.appMonetizationData
            if (data != null) {
                for (ad in data) {
                    // The page match ignores case; break adds an ad only once even when several of
                    // its locations name this page.
                    if (ad.adStatus == "active" && ad.type != "app_open") {
                        for (location in ad.location) {
                            if (location.moduleName.equals(page, true)) {
                                ads.add(ad)
                                break
                            }
                        }
                    }
                }
            }
            // Starts the chain at the first ad; an empty list shows nothing.
            if (ads.isNotEmpty()) showAdAt(ads, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * If APIData has no settings either, the !! throws a NullPointerException.
     */
    fun getSettings(): SettingsResponse {
        if (settings == null) {
            settings = APIData.getInstance().settingsData
        }
        return settings!!
    }
    /**
     * A null version or "1" counts as the old implementation; any other string returns true.
     */
    fun hasNewImplementation(): Boolean {
        val implementationVersion = getSettings().implementationVersion
        return implementationVersion != null && implementationVersion != "1"
    }

    fun showAdAt(ads: ArrayList<AppMonetizationData>, i: Int) {
        // NextAdCallback passes i + 1, so reaching the list size ends the chain.
        if (i == ads.size) return
        val ad = ads[i]
        AppHelper.logMessage("-----------------Ads------------------")
        // The NextAdCallback runs only after every location of this ad has been handled, which
        // moves on to the next ad.
        showAdForLocation(ad, ad.location,0, NextAdCallback(this, ads, i))
    }


    /**
     * Handles one location, then hands the same continuation to the next index, so showAdCallback
     * fires once the locations run out.
     */
    fun showAdForLocation(
        ad: AppMonetizationData,
        adsLocation: ArrayList<Location>,
        index: Int,
        showAdCallback: () -> Unit
    ) {

        AppHelper.logMessage("-----------------Show Ads------------------")
        if (index == adsLocation.size) {
            showAdCallback()
            return
        }

        // A location for another page is skipped; the wrapper only forwards showAdCallback.
        if (!adsLocation[index].moduleName.equals(adsPage, true)) {
            val nextAdCallback = AdCallbackWrapper(0, showAdCallback)
            showAdForLocation(ad, adsLocation,index + 1, nextAdCallback)
            return
        }

        val isDetailsPage = adsPage == "page_details" || adsPage == "post_details"
        // Example: on "post_details" with pageItem "42", a location whose item is "7" is skipped,
        // while "42" or "all" is shown. Both comparisons are case-sensitive.
        if (isDetailsPage && (!adsLocation[index].item.equals(pageItem, false) && !adsLocation[index].item.equals("all", false))) {
            val nextAdCallback = AdCallbackWrapper(4, showAdCallback)
            showAdForLocation(ad, adsLocation,index + 1, nextAdCallback)
            return
        }

        // Interstitial and banner continue only when their loader calls the retry callback, while
        // custom continues at once. Any other type shows nothing and goes on to the next ad.
        when (ad.type) {
            "interstitial" -> {
                val adManager = app.ads.AdManager()
                // The walk goes on only if the load callback invokes retryCallback; otherwise
                // later locations and ads never run.
                val retryCallback = AdRetryCallback(
                    this, ad, adsLocation,
                    index, showAdCallback, 0
                )
                SentryLogcatAdapter.e("ADMOB", "inside interstitial function")
                // A missing unit id is sent as an empty string.
                InterstitialAd.load(
                    activity.applicationContext,
                    ad.androidAdUnitId ?: "",
                    AdRequest.Builder().build(),
                    InterstitialLoadCallback(adManager, retryCallback, activity)
                )
            }

            "banner" -> {
                val bannerAd = app.ads.AdManager()
                // A null position is treated as "top" for banners.
                val position = adsLocation[index].adPosition
                val retryCallback = AdRetryCallback(
                    this, ad, adsLocation,
                    index, showAdCallback, 1
                )
                bannerAd.showBanner(
                    activity,
                    ad.androidAdUnitId ?: "",
                    position ?: "top",
                    adTopView, adBottomView,
                    fitBannerAd, retryCallback
                )
            }

            "custom" -> {
                val adHolder = LinearLayout(activity.baseContext)

                val screenWidth = activity.resources.displayMetrics.widthPixels.toFloat()
                // Non-numeric sizes throw NumberFormatException, which loadAds catches only when
                // it reaches here directly rather than through a retry callback.
                val width = (ad.custom_ad_width ?: "320").toFloat()
                val height = (ad.custom_ad_height ?: "60").toFloat()

                // Keeps the ad's aspect ratio at full screen width. With a 1080 px screen and
                // 320×60, this gives 1080 × 60 / 320 = 202.5, truncated to 202 px.
                val bannerHeight = ((screenWidth * height) / width).toInt()
                adHolder.layoutParams =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight)
                val webView = WebView(activity.baseContext)

                // Read as a float first, like above, so decimals such as "60.5" are accepted.
                val adHeight = (ad.custom_ad_height ?: "60").toFloat().toInt()
                AppHelper.logMessage("-- Ads -- ${(adHeight * Resources.getSystem().displayMetrics.density).toInt()} --- ${pxToDp(adHeight)}")

                adHolder.addView(webView);

                // Only the exact string "top" goes to the top container; any other value, null
                // included, goes to the bottom.
                if (adsLocation[index].adPosition == "top") {
                    adTopView.visibility = View.VISIBLE
                    adTopView.addView(adHolder);
                } else {
                    adBottomView.visibility = View.VISIBLE
                    adBottomView.addView(adHolder);
                }

                val url = ad.androidAdCustomScript ?: ""
                // The iframe height uses the system density. For example, 202 px at a density of
                // 2.625 gives 76 dp.
                val iframeHeight = pxToDp(bannerHeight)
                AppHelper.logMessage("Url -- $url -- $iframeHeight")

                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
                webView.settings.javaScriptEnabled = true
                webView.settings.domStorageEnabled = true
                webView.settings.mediaPlaybackRequiresUserGesture = false
                webView.settings.useWideViewPort = true
                webView.settings.loadWithOverviewMode = true
                // Registers the WebView with the Mobile Ads SDK.
                MobileAds.registerWebView(webView)

                // A string starting with "http" is loaded as a URL; anything else is treated as
                // markup and wrapped in a page.
                if (url.startsWith("http") || url.startsWith("https")) {
                    webView.loadUrl(url)
                } else {
                    val htmlData = buildString {
                        append("<html>")
                        append("<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,shrink-to-fit=no\"></head>")
                        append("<body style=\"background-color: transparent;margin:0;padding:0;\">")
                        append("<div>  ")

                        // Markup that already contains an iframe is inserted as is. Otherwise
                        // quotes are escaped as &quot; so the script stays inside the srcdoc
                        // attribute.
                        append(if (url.contains("<iframe")) url
                        else {
                            "<iframe" + " style=\"width: 100% ; height: " + iframeHeight + "px; border: none;\"" +
                                    "srcdoc=\"" + url.replace("\"", "&quot;") + "\"" + "></iframe>"
                        })

                        append("</div></body></html>")
                    }
                    // With no base URL, the markup is loaded as page data.
                    webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)
                }

                // A custom ad does not wait for any load result, so the walk continues with the
                // next location right away.
                val nextAdCallback = AdCallbackWrapper(3, showAdCallback)
                showAdForLocation(
                    ad,
                    adsLocation,
                    index + 1,
                    nextAdCallback
                )
            }

            else -> showAdCallback()
        }
    }

    companion object {
        /**
         * Divides by the system display density and truncates the result toward zero.
         */
        fun pxToDp(px: Int): Int {
            return (px / Resources.getSystem().displayMetrics.density).toInt()
        }
    }
}
