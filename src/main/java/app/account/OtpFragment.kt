/*
 * Builds an email field and a send button in code; a click requests a one-time code for the
 * trimmed email, shows the resulting message through ResultHandler and, only when the request
 * succeeded, opens VerifyFragment with that email as its argument.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.ApiInterface
import MARKETPLACEVENDORS.apk.network.Resource
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.BackPressHandler
import app.core.ResultHandler
import kotlinx.coroutines.launch
import repository.LoginRepository

/**
 * Sends a one-time code to the email (message as a toast, ResultHandler 4); once sent, VerifyFragment
 * takes the code. Back closes the task (BackPressHandler 7).
 */
class OtpFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val email = accountField("Email", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        val send = accountButton("Send code") {
            val address = email.text.toString().trim()
            viewLifecycleOwner.lifecycleScope.launch {
                val result = LoginRepository(ApiClient.buildApi(ApiInterface::class.java)).sendOtp(address)
                ResultHandler(this@OtpFragment, 4)(resultMessage(result))
                if (result is Resource.Success) {
                    // openOver adds VerifyFragment to the same container and the back stack
                    // without replacing this view, so popping it comes back to this screen.
                    openOver(VerifyFragment().apply { arguments = Bundle().apply { putString("email", address) } })
                }
            }
        }
        return accountScreen(email, send)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered once the view exists, so the callback follows this view's lifecycle and is
        // removed together with it.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressHandler(this, 7))
    }
}
