/*
 * Handles a login Resource: success hands the LoginData to LoginFragment.handleLoginData, failure
 * sends an error text to downloadLanguageStaticModel and hides the progress bar.
 */
package app.account

import MARKETPLACEVENDORS.apk.R
import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.models.login.LoginData

import android.view.View

import com.appmysite.baselibrary.utils.AMSLanguageUtils

class LoginResultCallback(
    val fragment: LoginFragment,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Null input does nothing; anything that is not a Resource fails this cast.
        val response = value as Resource<*>?
        response?.let {
            handleResponse(fragment, it)
        }
    }

    private fun handleResponse(fragment: LoginFragment, it: Resource<*>?) {
        when (it) {
            is Resource.Success -> {
                // The cast throws if a success carries something other than LoginData.
                LoginFragment.handleLoginData(fragment, it.value as LoginData)
            }

            is Resource.Failure -> {
                // The callback id tells the two failure paths apart: 4 for a non-empty
                // errorMessage, 5 for the errorBody message or the default string when that is
                // null.
                if (it.errorMessage.isNotEmpty()) {
                    AMSLanguageUtils.downloadLanguageStaticModel(
                        it.errorMessage,
                        LanguageDownloadCallback(fragment, 4)
                    )
                } else {
                    val message = it.errorBody?.message ?: fragment.getString(R.string.default_error_message)
                    AMSLanguageUtils.downloadLanguageStaticModel(
                        message,
                        LanguageDownloadCallback(fragment, 5)
                    )
                }

                fragment.binding.progressBar.visibility = View.GONE
            }

            else -> {}
        }
    }
}
