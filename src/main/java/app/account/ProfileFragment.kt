/*
 * Shows the profile screen for the stored session, fed by this screen's ProfileViewModel, the host
 * activity's HomeViewModel and the stored login and profile data. onViewCreated wires the
 * observers first, renders the stored state through proceed and, for a logged-in user, requests a
 * fresh profile that ProfileUserSaver stores. Logout and delete go through an AlertDialog whose
 * buttons are forwarded to ProfileDialogListener, which is given proceed to run afterwards.
 */
package app.account

import MARKETPLACEVENDORS.apk.databinding.FragmentProfileBinding
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.ApiInterface
import MARKETPLACEVENDORS.apk.network.models.userProfile.ProfileData
import MARKETPLACEVENDORS.apk.network.models.userProfile.User
import MARKETPLACEVENDORS.apk.network.response.settingsResponse.SettingsResponse
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.core.BaseFragment
import app.core.ObserverAdapter
import app.util.PrefsUtils
import com.google.gson.Gson
import repository.ProfileRepository
import viewmodel.HomeViewModel
import viewmodel.ProfileViewModel

/** The user's name, with logout and delete-account confirmations; a guest sees "Guest" only. */
class ProfileFragment : BaseFragment<ProfileViewModel, FragmentProfileBinding, ProfileRepository>() {
    /**
     * Shown as the name when logged in and no readable name is stored; it starts empty.
     */
    var userName = ""

    /** The host activity's HomeViewModel (FragmentViewModelAccessor 0 store, 1 extras, 2 factory). */
    val activityViewModel: HomeViewModel
        get() = ViewModelProvider(
            FragmentViewModelAccessor(this, 0)() as ViewModelStore,
            FragmentViewModelAccessor(this, 2)() as ViewModelProvider.Factory,
            FragmentViewModelAccessor(this, 1)() as CreationExtras
        ).get(HomeViewModel::class.java)

    val settingsResponse: SettingsResponse?
        get() = APIData.getInstance().getSettingsData(requireContext())

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentProfileBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = ProfileViewModel::class.java

    override fun createRepository() = ProfileRepository(remoteDataSource.buildApi(ApiInterface::class.java))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.userName.observe(viewLifecycleOwner, ObserverAdapter(ProfileObserverLambda(ProfileFragmentCallback(this, 0)), 3))
        viewModel.profileResponse.observe(viewLifecycleOwner) {
            // The answer is stored before callback 1 handles it.
            ProfileUserSaver(this)(it)
            ProfileFragmentCallback(this, 1)(it)
        }
        viewModel.accountResponse.observe(viewLifecycleOwner) { ProfileResultCallback(this)(it) }
        activityViewModel.loggedIn.observe(viewLifecycleOwner) { ProfileFragmentCallback(this, 2)(it) }
        activityViewModel.loginError.observe(viewLifecycleOwner) {
            // Setting the value to null below calls this observer again with null, which this
            // check skips instead of handling it twice.
            if (it != null) {
                ProfileFragmentCallback(this, 4)(it)
                // Handled once: a later profile screen must not clear a new session.
                activityViewModel.loginError.value = null
            }
        }

        binding.logoutButton.setOnClickListener { confirm("Log out?", 0) }
        binding.deleteButton.setOnClickListener { confirm("Delete your account? This cannot be undone.", 1) }
        binding.loginButton.setOnClickListener { addFragment(LoginFragment()) }

        // Runs before the fetch, so the stored name or "Guest" appears at once without waiting for
        // the network.
        proceed()
        if (isLoggedIn()) {
            val login = APIData.getInstance().getLoginData(requireContext())
            // The header joins the token type and access token with a space: a type "Bearer" and a
            // token "abc" give "Bearer abc".
            viewModel.fetchProfile(API.amsMasterToken, "${login?.token_type} ${login?.access_token}")
        }
    }

    /** Shows the stored name when logged in; otherwise "Guest" with a login button instead of logout and delete. */
    fun proceed() {
        val loggedIn = isLoggedIn()
        // When logged in, the stored name takes precedence, and userName is shown only if none can
        // be read.
        binding.userName.text = if (loggedIn) storedName() ?: userName else "Guest"
        val visibility = if (loggedIn) View.VISIBLE else View.GONE
        binding.logoutButton.visibility = visibility
        binding.deleteButton.visibility = visibility
        binding.loginButton.visibility = if (loggedIn) View.GONE else View.VISIBLE
    }

    /** "user_profile_data" holds a User (ProfileUserSaver) or a whole ProfileData (LoginSuccessCallback). */
    private fun storedName(): String? {
        val json = PrefsUtils.getString("user_profile_data", requireContext())
        // A stored ProfileData yields user.name; a stored User read as ProfileData has no user, so
        // the second parse reads its name; Gson returns null for a null string, so nothing stored
        // gives null.
        return Gson().fromJson(json, ProfileData::class.java)?.user?.name ?: Gson().fromJson(json, User::class.java)?.name
    }

    /** caseId 0 logs out, 1 deletes the account (ProfileDialogListener); both end in [proceed]. */
    private fun confirm(message: String, caseId: Int) {
        // The login data is read when the dialog opens, so the listener acts on the session as it
        // was at that moment.
        val listener = ProfileDialogListener(this, APIData.getInstance().getLoginData(requireContext()), { proceed() }, caseId)
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener.onPositiveButtonClick() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener.onNegativeButtonClick() }
            .show()
    }
}
