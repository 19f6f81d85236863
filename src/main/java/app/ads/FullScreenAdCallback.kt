/*
 * Handles full-screen content events for three kinds of owner in one class. Each constructor
 * stores a tag in id (0 for interstitials, 1 for app open ads, 2 for a mediation adapter) and
 * keeps owner and callback as Any. Every override dispatches on that tag and casts them back; id
 * is only set together with the matching types. For the first two kinds, dismissal or a failed
 * show clears the ad on AdManager and runs the callback. The mediation kind forwards open and
 * close events to its listener.
 */
package app.ads

import com.google.ads.mediation.AbstractAdViewAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.mediation.MediationInterstitialListener

import io.sentry.android.core.SentryLogcatAdapter

import app.account.OnCompleteCallback
import app.ads2.AdRetryCallback

internal class FullScreenAdCallback : FullScreenContentCallback {
    /**
     * Fixed at construction; it selects the branch and the casts used in each override.
     */
    private val id: Int
    private val owner: Any
    private val callback: Any

    constructor(
        adManager: AdManager,
        callback: AdRetryCallback
    ) : super() {
        this.id = 0
        this.owner = adManager
        this.callback = callback
    }

    constructor(
        adManager: AdManager,
        callback: OnCompleteCallback
    ) : super() {
        this.id = 1
        this.owner = adManager
        this.callback = callback
    }

    constructor(
        adapter: AbstractAdViewAdapter,
        listener: MediationInterstitialListener
    ) : super() {
        this.id = 2
        this.owner = adapter
        this.callback = listener
    }

    override fun onAdDismissedFullScreenContent() {
        when (id) {
            0 -> {
                SentryLogcatAdapter.e("AdMob", "Ad dismissed fullscreen content.")
                (owner as AdManager).interstitialAd = null
                (callback as AdRetryCallback)()
            }

            1 -> {
                SentryLogcatAdapter.e("App Open Ad Show", "Ad dismissed fullscreen content.")
                // Clearing appOpenShowing along with the ad makes isAppOpenAdAvailable report
                // false until a new ad loads.
                val adManager = owner as AdManager
                adManager.appOpenAd = null
                adManager.appOpenShowing = false
                (callback as OnCompleteCallback)()
            }

            else -> (callback as MediationInterstitialListener).onAdClosed(owner as AbstractAdViewAdapter)
        }
    }

    /**
     * The mediation kind makes no listener call on a failed show and only gets the base behaviour.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        when (id) {
            0 -> {
                SentryLogcatAdapter.e("AdMob", "Ad failed to show fullscreen content.")
                (owner as AdManager).interstitialAd = null
                (callback as AdRetryCallback)()
            }
            1 -> {
                SentryLogcatAdapter.e("App Open Ad Show", error.message)
                val adManager = owner as AdManager
                adManager.appOpenAd = null
                adManager.appOpenShowing = false
                (callback as OnCompleteCallback)()
            }
            else -> super.onAdFailedToShowFullScreenContent(error)
        }
    }

    override fun onAdImpression() {
        when (id) {
            0 -> SentryLogcatAdapter.e("AdMob", "Ad recorded an impression.")
            else -> super.onAdImpression()
        }
    }

    override fun onAdShowedFullScreenContent() {
        when (id) {
            0 -> SentryLogcatAdapter.e("AdMob", "Ad showed fullscreen content.")
            1 -> SentryLogcatAdapter.e("App Open Ad Show", "Ad showed fullscreen content.")
            else -> (callback as MediationInterstitialListener).onAdOpened(owner as AbstractAdViewAdapter)
        }
    }

    /**
     * Only interstitials log clicks and impressions; the other kinds use the base implementation.
     */
    override fun onAdClicked() {
        when (id) {
            0 -> SentryLogcatAdapter.e("AdMob", "Ad was clicked.")
            else -> super.onAdClicked()
        }
    }
}
