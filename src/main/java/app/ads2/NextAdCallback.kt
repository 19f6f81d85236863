package app.ads2

import MARKETPLACEVENDORS.apk.network.response.settingsResponse.AppMonetizationData

/**
 * A callback class that holds references to the data needed for processing the next ad
 */
internal class NextAdCallback(
    private val manager: AdManager,
    private val adList: ArrayList<AppMonetizationData>,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Moves to the next ad. showAdAt returns once the index reaches the list size.
        manager.showAdAt(adList, index + 1)
    }
}
