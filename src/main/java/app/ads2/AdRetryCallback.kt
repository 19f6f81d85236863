/*
 * Resumes the location walk of an AdManager after an interstitial or banner loader calls back. It
 * continues at the location after the stored index and passes on the original continuation, so
 * later locations and ads still run.
 */
package app.ads2

import MARKETPLACEVENDORS.apk.network.response.settingsResponse.AppMonetizationData
import MARKETPLACEVENDORS.apk.network.response.settingsResponse.Location

/**
 * A callback class that continues showing the ad for the next location
 */
internal class AdRetryCallback(
    private val manager: AdManager,
    private val data: AppMonetizationData,
    private val adList: ArrayList<Location>,
    private val index: Int,
    private val callback: () -> Unit,
    private val kind: Int
) : () -> Unit {
    /**
     * Both kinds make the same call; only the tag on the wrapper differs.
     */
    override fun invoke() {
        when (kind) {
            0 -> manager.showAdForLocation(data, adList, index + 1, AdCallbackWrapper(1, callback))
            else -> manager.showAdForLocation(data, adList, index + 1, AdCallbackWrapper(2, callback))
        }
    }
}
