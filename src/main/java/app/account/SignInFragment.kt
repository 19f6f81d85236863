/*
 * Builds a sign-up form from the shared accountField and accountButton helpers and sends it to
 * LoginRepository.signUp. The resulting Resource is turned into text by resultMessage and then
 * handed to ResultHandler.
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

/** Sign-up: name, email and password; the server's message is shown as a toast (ResultHandler 3). */
class SignInFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val name = accountField("Name")
        val email = accountField("Email", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        val password = accountField("Password", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        val signUp = accountButton("Sign up") {
            // Name and email are trimmed, but the password is sent exactly as typed, spaces
            // included.
            val body = hashMapOf(
                "name" to name.text.toString().trim(),
                "email" to email.text.toString().trim(),
                "password" to password.text.toString()
            )
            // The request runs in the view lifecycle's scope, so it is cancelled if the view is
            // destroyed before the response arrives.
            viewLifecycleOwner.lifecycleScope.launch {
                val result = LoginRepository(ApiClient.buildApi(ApiInterface::class.java)).signUp(body)
                ResultHandler(this@SignInFragment, 3)(resultMessage(result))
            }
        }
        closeOnBack()
        return accountScreen(name, email, password, signUp, accountButton("Terms and conditions") { openOver(TermsFragment()) })
    }
}
