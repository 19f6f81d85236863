/*
 * Places banner ads into a top or bottom layout slot, holds the interstitial and app open ad state
 * that this package's load and full-screen callbacks write, and shows custom ad content in a
 * WebView. showBanner builds and sizes an AdView and hands it to AdViewInitializer, which fills
 * the container and starts loading once MobileAds has initialized. BannerAdListener then mounts
 * the container and runs the callback. loadBanner mounts the AdView directly through
 * AlignedAdInitializer and hides the slot on failure through HideOnFailListener.
 */
package app.ads

import android.content.Context
import android.os.Build
import android.text.format.DateUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd

import java.util.Date

import app.ads2.AppHelper

class AdManager {

    /**
     * Set when InterstitialLoadCallback receives an ad. Cleared on load failure, or by
     * FullScreenAdCallback after dismissal or a failed show.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Set by AppOpenLoadCallback on load and cleared by FullScreenAdCallback when the ad is
     * dismissed or fails to show.
     */
    var appOpenAd: AppOpenAd? = null
    /**
     * Cleared by AppOpenLoadCallback whether the load succeeds or fails.
     */
    var appOpenLoading = false
    var appOpenShowing = false
    /**
     * Epoch milliseconds of the last successful app open load, read by isAppOpenAdAvailable; 0
     * until the first load.
     */
    var appOpenLoadTime: Long = 0
    /**
     * Guard shared with BannerAdListener: whichever of load or failure arrives first sets it and
     * runs the callback, so the callback fires at most once per showBanner call.
     */
    var bannerLoaded = false
    var adUnitId = ""


    fun showBanner(
        activity: FragmentActivity,
        adId: String,
        adAlign: String,
        linBannerAdTop: LinearLayout,
        linBannerAdBottom: LinearLayout,
        adapBanner: Boolean?,
        callback: () -> Unit
    ) {

        try {
            val adContainer = FrameLayout(activity.baseContext)
            linBannerAdTop.visibility = View.VISIBLE
            linBannerAdBottom.visibility = View.VISIBLE

            val adView = AdView(activity.baseContext)
            // A null adapBanner is treated like false and gives the fixed BANNER size.
            if (adapBanner == true) {
                adView.setAdSize(getAdaptiveBannerSize(activity, linBannerAdTop))
            } else {
                adView.setAdSize(AdSize.BANNER)
            }

            try {
                adContainer.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                // The container is not attached here. AdViewInitializer adds the AdView to it
                // after initialization, and BannerAdListener adds the container to a slot only
                // once the ad has loaded.
                MobileAds.initialize(
                    activity.baseContext,
                    AdViewInitializer(adView = adView, adId = adId, adContainer = adContainer)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reset before the listener is attached, so that a value left true by an earlier
            // banner does not suppress this banner's callback.
            bannerLoaded = false
            adView.setAdListener(
                BannerAdListener(
                    adManager = this,
                    callback = callback,
                    adAlign = adAlign,
                    adContainer = adContainer,
                    linBannerAdTop = linBannerAdTop,
                    linBannerAdBottom = linBannerAdBottom
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // A loaded app open ad is treated as usable for four hours.
    val isAppOpenAdAvailable: Boolean
        get() = appOpenAd != null && Date().time - appOpenLoadTime < 4 * DateUtils.HOUR_IN_MILLIS

    companion object {
        /**
         * Fixed-size variant with no completion callback. AlignedAdInitializer mounts the AdView
         * in the chosen slot before loading, and HideOnFailListener hides that slot again if the
         * load fails; null slots are skipped.
         */
        fun loadBanner(
            context: Context,
            adId: String,
            adAlign: String,
            linBannerAdTop: LinearLayout?,
            linBannerAdBottom: LinearLayout?
        ) {
            try {
                val adView = AdView(context)
                adView.setAdSize(AdSize.BANNER)
                try {
                    MobileAds.initialize(
                        context,
                        AlignedAdInitializer(
                            adView = adView,
                            adId = adId,
                            adAlign = adAlign,
                            linBannerAdTop = linBannerAdTop,
                            linBannerAdBottom = linBannerAdBottom
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                adView.setAdListener(
                    HideOnFailListener(
                        adAlign = adAlign,
                        linBannerAdTop = linBannerAdTop,
                        linBannerAdBottom = linBannerAdBottom
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        fun getAdaptiveBannerSize(
            activity: FragmentActivity,
            layout: LinearLayout
        ): AdSize {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = activity.windowManager.currentWindowMetrics
                val bounds = windowMetrics.bounds
                var adWidthPixels = layout.width.toFloat()
                // If the ad hasn't been laid out, default to the full screen width
                if (adWidthPixels == 0f) {
                    adWidthPixels = bounds.width().toFloat()
                }
                val density = activity.resources.displayMetrics.density
                // Pixels are converted to density-independent units: for example, 1080 px at
                // density 2.75 gives 392.7, truncated to 392.
                val adWidth = (adWidthPixels / density).toInt()
                return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
            } else {
                return AdSize.SMART_BANNER
            }

        }

        /**
         * Content starting with "http" is loaded as a URL. Anything else is treated as an HTML
         * fragment and wrapped in a page whose body is bannerHeight pixels tall. The WebView is
         * registered with MobileAds after its settings are applied.
         */
        fun loadWebContent(webView: WebView, content: String, bannerHeight: Int) {
            AppHelper.logMessage("Url -- $content -- $bannerHeight")

            // Accept third-party cookies
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.mediaPlaybackRequiresUserGesture = false
            webView.settings.useWideViewPort = true
            webView.settings.loadWithOverviewMode = true
            webView.isNestedScrollingEnabled = false
            webView.isEnabled = false
            MobileAds.registerWebView(webView)
            if (!content.startsWith("http") && !content.startsWith("https")) {

                // For bannerHeight 50 the body style ends in "height: 50px". Images scale to the
                // container width, and the container scrolls vertically past 300px. trimIndent
                // then strips the common leading whitespace.
                val data = ("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,shrink-to-fit=no\">\n" +
                        "                      <style>\n" +
                        "                    .image-container {\n" +
                        "                        width: 100%; /* Adjust width as needed */\n" +
                        "                        max-height: 300px; /* Set a maximum height */\n" +
                        "                        overflow-y: auto; /* Display vertical scroll bars when necessary */\n" +
                        "                    }\n" +
                        "                    .image-container img {\n" +
                        "                        max-width: 100%; /* Ensure the image doesn't exceed the container width */\n" +
                        "                        height: auto; /* Maintain aspect ratio */\n" +
                        "                        display: block; /* Ensure the image behaves as a block element */\n" +
                        "                    }\n" +
                        "                      </style>\n" +
                        "                </head><body style=\"margin:0;padding:0;background-color: transparent; width : 100%; height: $bannerHeight" + "px;\">\n" +
                        "                <div class=\"image-container\" > $content </div>" +
                        "</body></html> ").trimIndent()
                AppHelper.logMessage("Ads html - $data")
                webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
                // Only the wrapped-HTML branch installs this client. It returns true for every
                // navigation request, so links inside the fragment do not replace the page. The
                // URL branch keeps the WebView's existing client.
                webView.webViewClient = BlockNavigationWebViewClient()
            } else {
                webView.loadUrl(content)
            }
        }
    }
}
