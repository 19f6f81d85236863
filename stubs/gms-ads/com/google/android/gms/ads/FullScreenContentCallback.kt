// Stand-in for the Google Mobile Ads SDK (not usable here): plain placeholder ads, no ad network.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
    open fun onAdClicked() {}
}
