// Stand-in for the Google Mobile Ads SDK (not usable here): plain placeholder ads, no ad network.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.mainHandler
import com.google.android.gms.ads.missingAdUnitIdError
import com.google.android.gms.ads.showPlaceholderDialog

open class InterstitialAd internal constructor() {

    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        showPlaceholderDialog(activity) { fullScreenContentCallback }
    }

    companion object {
        // Completes later on the main thread. Any non-blank ad unit id gets a placeholder ad.
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: InterstitialAdLoadCallback) {
            mainHandler.post {
                if (adUnitId.isBlank()) {
                    loadCallback.onAdFailedToLoad(missingAdUnitIdError())
                } else {
                    loadCallback.onAdLoaded(InterstitialAd())
                }
            }
        }
    }
}
