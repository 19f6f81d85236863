// Stand-in for the Google Mobile Ads SDK (not usable here): plain placeholder ads, no ad network.
package com.google.android.gms.ads

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdClicked() {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
}
