/*
 * Ends a showBanner request on the first load or failure event. The shared bannerLoaded flag is
 * checked and set on both paths, so the callback runs at most once and the container is added at
 * most once. On success the container goes into the top slot when adAlign is "top", and into the
 * bottom slot otherwise.
 */
package app.ads

import android.widget.FrameLayout
import android.widget.LinearLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

import io.sentry.android.core.SentryLogcatAdapter

class BannerAdListener(
    private val adManager: AdManager,
    private val callback: () -> Unit,
    private val adAlign: String,
    private val linBannerAdTop: LinearLayout,
    private val adContainer: FrameLayout,
    private val linBannerAdBottom: LinearLayout
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        SentryLogcatAdapter.e("AdLoadFail", adError.toString())
        if (!adManager.bannerLoaded) {
            adManager.bannerLoaded = true
            callback.invoke()
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        if (!adManager.bannerLoaded) {
            if (adAlign == "top") {
                linBannerAdTop.addView(adContainer)
            } else {
                linBannerAdBottom.addView(adContainer)
            }
            adManager.bannerLoaded = true
            callback.invoke()
        }
    }
}
