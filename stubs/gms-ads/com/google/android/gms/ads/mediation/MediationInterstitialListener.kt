// Stand-in for the Google Mobile Ads SDK (not usable here): plain placeholder ads, no ad network.
package com.google.android.gms.ads.mediation

import com.google.ads.mediation.AbstractAdViewAdapter

interface MediationInterstitialListener {
    fun onAdClosed(adapter: AbstractAdViewAdapter)
    fun onAdOpened(adapter: AbstractAdViewAdapter)
}
