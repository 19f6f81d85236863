/*
 * Two coroutine bodies that each run one ProfileViewModel account call with a "Bearer" header
 * built from the access token, then publish the Resource to accountResponse.
 */
package app.viewmodel

import MARKETPLACEVENDORS.apk.network.Resource
import app.account.TokenRetryAction
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import viewmodel.ProfileViewModel

/** Logout: the result goes to accountResponse; on success the session is cleared through [retryAction]. */
class ProfileTokenFetch(
    private val viewModel: ProfileViewModel,
    private val masterToken: String,
    private val accessToken: String,
    private val retryAction: TokenRetryAction,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.logout(masterToken, "Bearer $accessToken")
        // retryAction runs only on Success, and before accountResponse is set, so observers react
        // after the session has been cleared.
        if (result is Resource.Success) retryAction()
        viewModel.accountResponse.value = result
    }
}

/** Account deletion, ending like [ProfileTokenFetch]. */
class ProfileRefreshFetch(
    private val viewModel: ProfileViewModel,
    private val masterToken: String,
    private val accessToken: String,
    private val retryAction: TokenRetryAction,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.deleteAccount(masterToken, "Bearer $accessToken")
        if (result is Resource.Success) retryAction()
        viewModel.accountResponse.value = result
    }
}
