/*
 * Reacts to a login Resource: a success goes to LoginFragment.handleLoginData, while a failure
 * passes an error text to downloadLanguageStaticModel and hides the progress bar.
 */
package app.account

import MARKETPLACEVENDORS.apk.R
import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.models.login.LoginData

import android.view.View

import com.appmysite.baselibrary.utils.AMSLanguageUtils

class LoginErrorCallback(
    val fragment: LoginFragment,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A null value is skipped, but a non-null value that is not a Resource throws
        // ClassCastException here.
        val response = value as Resource<*>?
        response?.let {
            handleResponse(fragment, it)
        }
    }

    private fun handleResponse(fragment: LoginFragment, it: Resource<*>?) {
        when (it) {
            is Resource.Success -> {
                LoginFragment.handleLoginData(fragment, it.value as LoginData)
            }

            is Resource.Failure -> {
                // A non-empty errorMessage goes out with callback id 6; otherwise the errorBody
                // message, or the default string resource when that is null, goes with id 7.
                if (it.errorMessage.isNotEmpty()) {
                    AMSLanguageUtils.downloadLanguageStaticModel(
                        it.errorMessage,
                        LanguageDownloadCallback(fragment, 6)
                    )
                } else {
                    val message = it.errorBody?.message ?: fragment.getString(R.string.default_error_message)
                    AMSLanguageUtils.downloadLanguageStaticModel(
                        message,
                        LanguageDownloadCallback(fragment, 7)
                    )
                }

                fragment.binding.progressBar.visibility = View.GONE
            }

            else -> {}
        }
    }
}
