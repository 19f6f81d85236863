/*
 * Takes an email and a numeric code and sends both, trimmed, to LoginRepository.verifyOtp. A
 * Success result goes to ResultHandler whatever its HTTP status. If that HTTP response is not
 * successful, its error body is also parsed as ErrorBody to find a message. Any other Resource is
 * turned into text by resultMessage.
 */
package app.account

import MARKETPLACEVENDORS.apk.R
import MARKETPLACEVENDORS.apk.network.ApiInterface
import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.response.ErrorBody
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.ResultHandler
import com.google.gson.Gson
import kotlinx.coroutines.launch
import repository.LoginRepository

/**
 * Checks an emailed code. A successful response reaches [onRequestSucceeded] through ResultHandler 6;
 * a refused code or a failed request shows its message.
 */
class VerifyFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val email = accountField("Email", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        // A missing "email" argument leaves the field empty for the user to fill in.
        email.setText(arguments?.getString("email"))
        val code = accountField("Code", InputType.TYPE_CLASS_NUMBER)
        val verify = accountButton("Verify") {
            val address = email.text.toString().trim()
            val otp = code.text.toString().trim()
            viewLifecycleOwner.lifecycleScope.launch {
                val result = LoginRepository(ApiClient.buildApi(ApiInterface::class.java)).verifyOtp(address, otp)
                if (result is Resource.Success) {
                    ResultHandler(this@VerifyFragment, 6)(result.value)
                    // A Success Resource can still wrap an HTTP error status, so this check runs
                    // after the handler has already received the response.
                    if (!result.value.isSuccessful) {
                        val body = Gson().fromJson(result.value.errorBody()?.string(), ErrorBody::class.java)
                        // A null body, a JSON null, or an empty message all fall back to the
                        // default error string.
                        toast(body?.message?.takeIf { it.isNotEmpty() } ?: getString(R.string.default_error_message))
                    }
                } else {
                    toast(resultMessage(result))
                }
            }
        }
        closeOnBack()
        return accountScreen(email, code, verify)
    }

    /** Shows "Verified" and closes this screen. */
    fun onRequestSucceeded() {
        toast("Verified")
        // Returns to the previous entry on the parent manager's back stack, the screen this one
        // was added over.
        parentFragmentManager.popBackStack()
    }

    private fun toast(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
}
