/*
 * Finishes a login when the profile request returns: it hides the progress bar, saves the profile
 * as JSON only on success, then goes home whatever the outcome. A non-standalone fragment sets
 * loggedIn on the shared view model and asks HomeActivity to show home; a standalone one opens
 * HomeActivity in a cleared task and finishes its own activity.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity

import android.content.Intent
import android.view.View

import com.google.gson.Gson

class LoginSuccessCallback(
    val fragment: LoginFragment,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // The bar is hidden before the null check, so a null value still stops the spinner even
        // though no navigation follows.
        val response = value as Resource<*>?

        fragment.binding.progressBar.visibility = View.GONE

        response?.let { result ->
            with(fragment) {
                when (result) {
                    is Resource.Success -> {
                        // Only a success saves the serialized value; failures and other states go
                        // straight to navigation.
                        APIData.getInstance().setUserProfileData(requireContext(), Gson().toJson(result.value))
                        if (!standalone) {
                            sharedViewModel.value.loggedIn.value = true
                            // If the host activity is not a HomeActivity, this cast throws
                            // ClassCastException.
                            val main = requireActivity() as HomeActivity
                            main.showHome(fragment)
                        } else {
                            // Start HomeActivity as a fresh task and close this one
                            val intent = Intent(requireActivity(), HomeActivity::class.java)
                            // NEW_TASK together with CLEAR_TASK empties the existing task, so Back
                            // cannot return to this login screen.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            requireActivity().startActivity(intent)
                            requireActivity().finish()
                        }
                    }

                    else -> {
                        if (!standalone) {
                            sharedViewModel.value.loggedIn.value = true
                            val main = requireActivity() as HomeActivity
                            main.showHome(fragment)
                        } else {
                            // Start HomeActivity as a fresh task and close this one
                            val intent = Intent(requireActivity(), HomeActivity::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            requireActivity().startActivity(intent)
                            requireActivity().finish()
                        }
                    }
                }
            }
        }
    }
}
