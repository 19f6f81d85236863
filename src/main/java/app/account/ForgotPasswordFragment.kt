/*
 * Builds an email field and a button in code; each click reads the trimmed email, runs the reset
 * request with a fresh LoginRepository on the view's lifecycle scope, and hands the resulting
 * message to ResultHandler. Back pops this screen or asks HomeActivity to remove it.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.ApiInterface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.ResultHandler
import kotlinx.coroutines.launch
import repository.LoginRepository

/** Asks for a password reset of the email; the server's message is shown as a toast (ResultHandler 5). */
class ForgotPasswordFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val email = accountField("Email", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        val send = accountButton("Reset password") {
            val address = email.text.toString().trim()
            // The scope belongs to the view's lifecycle, so a request still running when the view
            // is destroyed is cancelled and never reaches ResultHandler.
            viewLifecycleOwner.lifecycleScope.launch {
                val result = LoginRepository(ApiClient.buildApi(ApiInterface::class.java)).forgotPassword(address)
                ResultHandler(this@ForgotPasswordFragment, 5)(resultMessage(result))
            }
        }
        closeOnBack()
        return accountScreen(email, send)
    }
}
