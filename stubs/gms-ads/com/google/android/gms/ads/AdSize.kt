// Stand-in for the Google Mobile Ads SDK (not usable here): plain placeholder ads, no ad network.
package com.google.android.gms.ads

import android.content.Context

// Sizes are in dp. A negative width means full width and a negative height means automatic
// height, as in the real SDK.
class AdSize(val width: Int, val height: Int) {

    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)

        @JvmField
        val SMART_BANNER = AdSize(-1, -2)

        // Plain rule: the standard banner height, or the leaderboard height for wide slots.
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize =
            AdSize(width, if (width >= 728) 90 else 50)
    }
}
