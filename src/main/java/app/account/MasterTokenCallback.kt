/*
 * Handles the master-token resource on the splash screen. On success the new access token is saved
 * and settings are fetched with it; a failure or any other state leaves the splash through
 * showFragmentFromSplash.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.response.MasterTokenResponse

internal class MasterTokenCallback(private val fragment: SplashFragment) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        val masterToken = value as Resource<*>
        if (masterToken is Resource.Success) {
            // A success value that is not a MasterTokenResponse throws ClassCastException here,
            // before anything is saved.
            APIData.getInstance().saveMasterToken(
                fragment.requireContext(),
                (masterToken.value as MasterTokenResponse).access_token
            )
            fragment.getViewModel().fetchSettings(
                (masterToken.value as MasterTokenResponse).access_token
            )
        } else if (masterToken is Resource.Failure) {
            fragment.showFragmentFromSplash()
        } else {
            fragment.showFragmentFromSplash()
        }
        return Unit
    }
}
