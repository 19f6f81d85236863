/*
 * Handles a profile Resource, and every branch hides the progress bar. A success pulses loading
 * and opens LoginFragment unless guest browsing is 1. A failure with code 401 also pulses loading
 * and sets loginError.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.Resource

import android.view.View

class ProfileResultCallback(
    val fragment: ProfileFragment
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val response = value as Resource<*>?

        when (response) {
            is Resource.Success -> {
                fragment.binding.progressBar.visibility = View.GONE

                fragment.activityViewModel.loading.value = true
                fragment.activityViewModel.loading.value = null

                // If the settings are null, the value is treated as not 1, so the login screen
                // opens.
                if (fragment.settingsResponse?.general1?.login_settings?.guest_browsing_allowed_bool != 1) {
                    fragment.addFragment(LoginFragment())
                }
            }

            is Resource.Failure -> {
                fragment.binding.progressBar.visibility = View.GONE
                // Only code 401 pulses loading and sets loginError; any other failure just hides
                // the bar.
                if (response.errorCode == 401) {
                    fragment.activityViewModel.loading.value = true
                    fragment.activityViewModel.loading.value = null
                    fragment.activityViewModel.loginError.value = true
                }

            }

            else -> {
                fragment.binding.progressBar.visibility = View.GONE
            }
        }
    }
}
