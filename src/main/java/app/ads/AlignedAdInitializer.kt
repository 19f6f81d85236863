/*
 * Runs once MobileAds initialization completes. It assigns the ad unit ID, then makes the top slot
 * visible and adds the AdView to it when adAlign is exactly "top"; otherwise it does the same with
 * the bottom slot. It then starts the load. A null slot is skipped, but loadAd still runs.
 */
package app.ads

import android.view.View
import android.widget.LinearLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal class AlignedAdInitializer(
    private val adView: AdView,
    private val adId: String,
    private val adAlign: String,
    private val linBannerAdTop: LinearLayout?,
    private val linBannerAdBottom: LinearLayout?
) : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        adView.adUnitId = adId
        val adRequest = AdRequest.Builder().build()
        if (adAlign == "top") {
            linBannerAdTop?.visibility = View.VISIBLE
            linBannerAdTop?.addView(adView)
        } else {
            linBannerAdBottom?.visibility = View.VISIBLE
            linBannerAdBottom?.addView(adView)
        }
        adView.loadAd(adRequest)
    }
}
