package app.account

import MARKETPLACEVENDORS.apk.R
import MARKETPLACEVENDORS.apk.databinding.FragmentLoginBinding
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.ApiInterface
import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.models.login.LoginData
import MARKETPLACEVENDORS.apk.network.response.MessageResponse
import MARKETPLACEVENDORS.apk.network.response.settingsResponse.SettingsResponse
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.core.BackPressHandler
import app.core.BaseFragment
import com.google.gson.Gson
import repository.LoginRepository
import viewmodel.HomeViewModel
import viewmodel.LoginViewModel

/**
 * Email and password login. The login result goes to LoginResultCallback / LoginErrorCallback; a
 * success is stored by [handleLoginData], whose profile request ends in LoginSuccessCallback.
 */
class LoginFragment : BaseFragment<LoginViewModel, FragmentLoginBinding, LoginRepository>() {

    /** True when not hosted by HomeActivity (opened from the splash, or another host). */
    val standalone: Boolean
        get() = arguments?.getBoolean(API.FROM_SPLASH) == true || requireActivity() !is HomeActivity

    val settingsResponse: SettingsResponse?
        get() = APIData.getInstance().getSettingsData(requireContext())

    /** The host activity's HomeViewModel; only read when hosted by HomeActivity. */
    @Suppress("UNCHECKED_CAST")
    val sharedViewModel: Lazy<HomeViewModel> = ViewModelLazy(
        HomeViewModel::class,
        ActivityViewModelProvider(this, 0) as () -> ViewModelStore,
        ActivityViewModelProvider(this, 2) as () -> ViewModelProvider.Factory,
        ActivityViewModelProvider(this, 1) as () -> CreationExtras
    )

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentLoginBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = LoginViewModel::class.java

    override fun createRepository() = LoginRepository(remoteDataSource.buildApi(ApiInterface::class.java))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loginResponse.observe(viewLifecycleOwner) { LoginResultCallback(this)(it) }
        viewModel.loginError.observe(viewLifecycleOwner) { LoginErrorCallback(this)(it) }
        viewModel.profileResponse.observe(viewLifecycleOwner) { LoginSuccessCallback(this)(it) }

        // Empty fields are sent too: the server answers 422 and its message is shown.
        binding.loginButton.setOnClickListener {
            binding.progressBar.visibility = View.VISIBLE
            viewModel.login(binding.email.text.toString().trim(), binding.password.text.toString())
        }
        binding.signUpButton.setOnClickListener { addFragment(SignInFragment()) }
        binding.otpButton.setOnClickListener { addFragment(OtpFragment()) }
        binding.forgotButton.setOnClickListener { addFragment(ForgotPasswordFragment()) }

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressHandler(this, 8))
    }

    /** BaseFragment's own callback (enabled inside HomeActivity) follows the same guest-browsing rule. */
    override fun handleBackPress() = BackPressHandler(this, 8).handleOnBackPressed()

    companion object {
        /** Stores the session ("isLoggedIn", "login_data"), then requests the profile. */
        fun handleLoginData(fragment: LoginFragment, data: LoginData) {
            fragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true)
                .putString("login_data", Gson().toJson(data))
                .apply()
            fragment.viewModel.fetchProfile("${data.token_type} ${data.access_token}")
        }
    }
}

// Helpers of the small account screens, which build their views in code.

/** The message of a request's result: the server's message, else the error body's, else the default text. */
internal fun Fragment.resultMessage(result: Resource<*>): String = when (result) {
    is Resource.Success -> (result.value as? MessageResponse)?.message.orEmpty()
    is Resource.Failure -> result.errorMessage.takeIf { it.isNotEmpty() }
        ?: result.errorBody?.message?.takeIf { it.isNotEmpty() }
        ?: getString(R.string.default_error_message)
}

/** A vertical, opaque screen holding [views]. */
internal fun Fragment.accountScreen(vararg views: View) = LinearLayout(requireContext()).apply {
    orientation = LinearLayout.VERTICAL
    setBackgroundColor(Color.WHITE)
    setPadding(48, 48, 48, 48)
    isClickable = true // keeps touches from reaching the screen below
    views.forEach { addView(it) }
}

internal fun Fragment.accountField(hint: String, type: Int = InputType.TYPE_CLASS_TEXT) =
    EditText(requireContext()).apply { this.hint = hint; inputType = type }

internal fun Fragment.accountButton(text: String, onClick: () -> Unit) =
    Button(requireContext()).apply { this.text = text; setOnClickListener { onClick() } }

/** Back closes this screen (not the login screen's rule below it): pops it, or HomeActivity removes it. */
internal fun Fragment.closeOnBack() = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
    if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack()
    else (activity as? HomeActivity)?.removeFragment(this@closeOnBack)
}

/** Shows [fragment] over this one in the same container; popping the back stack closes it. */
internal fun Fragment.openOver(fragment: Fragment) {
    parentFragmentManager.beginTransaction().add(id, fragment).addToBackStack(null).commit()
}
