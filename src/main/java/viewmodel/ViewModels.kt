/*
 * View models for login, profile and the home screen. The login and profile ones launch repository
 * calls in viewModelScope and publish the resulting Resource to LiveData. ProfileViewModel exposes
 * logout and deleteAccount as suspend functions, so the caller chooses the scope and decides where
 * the result goes. The last four classes hold no state.
 */
package viewmodel

import MARKETPLACEVENDORS.apk.network.Resource
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import repository.LoginRepository
import repository.ProfileRepository

class LoginViewModel(val repository: LoginRepository) : ViewModel() {
    val loginResponse = MutableLiveData<Resource<*>?>()
    val loginError = MutableLiveData<Resource<*>?>()
    val profileResponse = MutableLiveData<Resource<*>?>()

    /** A success goes to loginResponse, a failure to loginError. */
    fun login(email: String, password: String) {
        viewModelScope.launch {
            val result = repository.login(email, password)
            // Only one of the two LiveData fields changes per call, so an observer of
            // loginResponse never sees failures.
            if (result is Resource.Success) loginResponse.value = result else loginError.value = result
        }
    }

    fun fetchProfile(auth: String) {
        viewModelScope.launch { profileResponse.value = repository.getProfile(auth) }
    }
}

class ProfileViewModel(val repository: ProfileRepository) : ViewModel() {
    val userName = MutableLiveData<String>()
    val profileResponse = MutableLiveData<Resource<*>?>()
    val accountResponse = MutableLiveData<Resource<*>?>()

    fun fetchProfile(masterToken: String, auth: String) {
        viewModelScope.launch {
            val result = repository.getProfile(masterToken, auth)
            // userName is set before profileResponse, and only when the name is non-null. A
            // missing name keeps the previous value.
            if (result is Resource.Success) result.value.user?.name?.let { userName.value = it }
            profileResponse.value = result
        }
    }

    suspend fun logout(masterToken: String, auth: String) = repository.logout(masterToken, auth)

    suspend fun deleteAccount(masterToken: String, auth: String) = repository.deleteAccount(masterToken, auth)
}

/** HomeActivity's view model, shared with its fragments. */
class HomeViewModel : ViewModel() {
    val loggedIn = MutableLiveData<Boolean?>()
    val loading = MutableLiveData<Boolean?>()
    val loginError = MutableLiveData<Boolean?>()
}

class ProductDetailsViewModel : ViewModel()

class ReviewsViewModel : ViewModel()

class CartViewModel : ViewModel()

class BookmarkViewModel : ViewModel()
