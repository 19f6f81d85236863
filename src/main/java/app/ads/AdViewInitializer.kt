package app.ads

import android.widget.FrameLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class AdViewInitializer(
    private val adView: AdView,
    private val adId: String,
    private val adContainer: FrameLayout
) : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        // The unit id has to be set before loadAd, and it is only assigned here, once the Mobile
        // Ads SDK reports initialization complete.
        adView.adUnitId = adId
        // Load an ad into the AdMob banner view
        val adRequest = AdRequest.Builder().build()
        // Start loading the ad in the background
        adContainer.addView(adView)
        adView.loadAd(adRequest)
    }
}
