package app.ads

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import io.sentry.android.core.SentryLogcatAdapter

import app.ads2.AdRetryCallback

internal class InterstitialLoadCallback(
    private val adManager: AdManager,
    private val callback: AdRetryCallback,
    private val activity : FragmentActivity
) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Handle the error.
        SentryLogcatAdapter.e("AdMob", adError.toString())
        adManager.interstitialAd = null
        // Failure runs the same retry callback as dismissal, so the caller continues whether or
        // not an ad appeared.
        callback()
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        SentryLogcatAdapter.e("AdMob", "Loading successful of ad")
        adManager.interstitialAd = interstitialAd
        // The ad is shown as soon as it loads. Its content callback, set before show so no event is
        // missed, then clears interstitialAd and runs the retry callback on dismissal or show failure.
        adManager.interstitialAd?.fullScreenContentCallback =
            FullScreenAdCallback(adManager = adManager, callback = callback)
        interstitialAd.show(activity)
    }
}
