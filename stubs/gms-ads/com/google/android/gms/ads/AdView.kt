// Stand-in for the Google Mobile Ads SDK (not usable here): plain placeholder ads, no ad network.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context) : FrameLayout(context) {

    var adUnitId: String = ""

    private var adSize: AdSize? = null
    private var listener: AdListener? = null

    val adListener: AdListener?
        get() = listener

    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    fun setAdListener(adListener: AdListener) {
        listener = adListener
    }

    // Completes later on the main thread. A loaded ad is a plain grey box reading "Ad".
    fun loadAd(adRequest: AdRequest) {
        mainHandler.post {
            if (adUnitId.isBlank()) {
                listener?.onAdFailedToLoad(missingAdUnitIdError())
            } else {
                showPlaceholder()
                listener?.onAdLoaded()
            }
        }
    }

    private fun showPlaceholder() {
        val density = resources.displayMetrics.density
        val size = adSize ?: AdSize.BANNER
        val width = if (size.width > 0) (size.width * density).toInt() else ViewGroup.LayoutParams.MATCH_PARENT
        val height = ((if (size.height > 0) size.height else 50) * density).toInt()

        val placeholder = TextView(context)
        placeholder.text = "Ad"
        placeholder.gravity = Gravity.CENTER
        placeholder.setBackgroundColor(Color.LTGRAY)
        placeholder.setTextColor(Color.DKGRAY)

        removeAllViews()
        addView(placeholder, FrameLayout.LayoutParams(width, height, Gravity.CENTER))
    }
}
