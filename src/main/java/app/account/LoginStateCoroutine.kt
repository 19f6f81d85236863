/*
 * Asks the bookmarks view model to revalidate the stored login only when the isLoggedIn preference
 * is true, sending the stored token type and access token as one string.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.models.login.LoginData
import android.content.Context

class LoginStateCoroutine(private val fragment: BookmarksFragment) {
    suspend fun execute() {
        if (fragment.requireContext().getSharedPreferences(
                "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false)
        ) {
            val loginData: LoginData? = APIData.getInstance().getLoginData(fragment.requireContext())
            fragment.viewModel.validateToken(
                "${loginData?.token_type} ${loginData?.access_token}"
            )

        }
    }
}
