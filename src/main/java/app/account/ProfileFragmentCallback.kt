/*
 * Routes several profile-screen results through one type. Id 0 stores a user name, 1 hides the
 * progress bar and pulses loading after a success, 2 and 3 continue through proceed, and any other
 * id logs out.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.Resource

import android.view.View

import app.util.PrefsUtils

/**
 * A single callback type serves several call sites. caseId picks the branch, so each id must match
 * what its caller passes in value.
 */
class ProfileFragmentCallback(
    val fragment: ProfileFragment,
    val caseId: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (caseId) {
            0 -> {
                // A null or non-String value throws at this cast.
                fragment.userName = value as String
            }

            1 -> {
                if (value is Resource.Success<*>) {
                    fragment.binding.progressBar.visibility = View.GONE
                    // Loading is set to true and straight back to null, so it signals once and
                    // ends up empty.
                    fragment.activityViewModel.loading.value = true
                    fragment.activityViewModel.loading.value = null
                }
            }

            2 -> {
                value as Boolean?
                fragment.proceed()
            }

            3 -> {
                value as Boolean?
                fragment.proceed()
            }

            else -> {
                value as Boolean?

                // Clear the stored session
                PrefsUtils.remove(fragment.requireContext(), "isLoggedIn")
                PrefsUtils.remove(fragment.requireContext(), "login_data")
                PrefsUtils.remove(fragment.requireContext(), "user_profile_data")

                // Unless guest browsing equals 1, a new LoginFragment opens. A null anywhere in
                // the settings chain also fails the check, so missing settings force the login
                // screen.
                if (fragment.settingsResponse?.general1?.login_settings?.guest_browsing_allowed_bool != 1) {
                    fragment.addFragment(LoginFragment())
                } else {
                    fragment.proceed()
                }
            }
        }
    }
}
