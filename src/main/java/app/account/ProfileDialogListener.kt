/*
 * Listens to a two-button bottom sheet on the profile screen; the negative button does nothing for
 * any caseId. The positive button shows the progress bar and launches a coroutine in the profile
 * view model's scope. With caseId 0 it runs ProfileTokenFetch, and with any other id it runs
 * ProfileRefreshFetch. Each gets the master token, the login's access token and a TokenRetryAction
 * wrapping onSuccess.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.models.login.LoginData

import android.view.View

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import app.viewmodel.ProfileRefreshFetch
import app.viewmodel.ProfileTokenFetch

import com.appmysite.baselibrary.bottomsheet.BottomSheetDualButtonListener

class ProfileDialogListener(
    val fragment: ProfileFragment,
    val loginData: LoginData?,
    val onSuccess: () -> Unit,
    val caseId: Int
) : BottomSheetDualButtonListener {

    override fun onNegativeButtonClick() {
        when (caseId) {
            0 -> {}
            else -> {}
        }
    }

    override fun onPositiveButtonClick() {
        when (caseId) {
            0 -> {
                fragment.binding.progressBar.visibility = View.VISIBLE
                val viewModel = fragment.viewModel
                val amsMasterToken = API.amsMasterToken
                // A null loginData or a null access token sends an empty string.
                val accessToken = loginData?.access_token ?: ""
                // The retry id follows this branch, 0 here and 1 below, so the matching
                // TokenRetryAction case runs: it clears the stored session and then calls
                // onSuccess.
                val retryAction = TokenRetryAction(0, onSuccess, fragment)
                // Run the token request in the view model's scope
                viewModel.viewModelScope.launch(
                    block = ProfileTokenFetch(viewModel, amsMasterToken, accessToken, retryAction, null)
                )
            }

            else -> {
                fragment.binding.progressBar.visibility = View.VISIBLE
                val viewModel = fragment.viewModel
                val amsMasterToken = API.amsMasterToken
                val accessToken = loginData?.access_token ?: ""
                val retryAction = TokenRetryAction(1, onSuccess, fragment)
                // Run the token request in the view model's scope
                viewModel.viewModelScope.launch(
                    block = ProfileRefreshFetch(viewModel, amsMasterToken, accessToken, retryAction, null)
                )
            }
        }
    }

    private fun dismissDialog() {}
    private fun resetState() {}
}
