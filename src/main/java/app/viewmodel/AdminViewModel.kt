package app.viewmodel

import MARKETPLACEVENDORS.apk.network.AdminInterface
import MARKETPLACEVENDORS.apk.network.Resource
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.safeApiCall
import kotlinx.coroutines.launch

/** Demo builds: the app's client id and secret for the stored admin token. */
class AdminViewModel(private val api: AdminInterface) : ViewModel() {
    val credentials = MutableLiveData<Resource<*>>()

    fun fetchCredentials(tokenType: String, adminToken: String) {
        viewModelScope.launch { credentials.value = safeApiCall { api.getAppCredentials("$tokenType $adminToken") } }
    }
}
