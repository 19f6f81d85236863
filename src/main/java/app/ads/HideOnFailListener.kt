/*
 * After an ad fails to load, hides the banner slot chosen by adAlign: top when it equals "top",
 * bottom otherwise. This undoes the visibility set by AlignedAdInitializer. A null slot is
 * skipped, and load success is left to the base listener.
 */
package app.ads

import android.view.View
import android.widget.LinearLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

import io.sentry.android.core.SentryLogcatAdapter

internal class HideOnFailListener(
    private val adAlign: String,
    private val linBannerAdTop: LinearLayout?,
    private val linBannerAdBottom: LinearLayout?
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        SentryLogcatAdapter.e("AdLoadFail", adError.toString())

        if (adAlign == "top") {
            linBannerAdTop?.visibility = View.GONE
        } else {
            linBannerAdBottom?.visibility = View.GONE
        }
    }
}
