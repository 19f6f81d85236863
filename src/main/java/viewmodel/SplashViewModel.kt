package viewmodel

import MARKETPLACEVENDORS.apk.network.Resource
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.posts.PostRepository
import app.util.PrefsUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Splash, posts, pages and bookmarks calls; results are posted to the LiveData and stateFlow below. */
class SplashViewModel(val repository: PostRepository) : ViewModel() {
    val masterTokenResponse = MutableLiveData<Resource<*>>()
    val initResponse = MutableLiveData<Resource<*>>()
    val settingsResponse = MutableLiveData<Resource<*>>()
    val pagesResponse = MutableLiveData<Resource<*>>()
    val postsResponse = MutableLiveData<Resource<*>>()
    /** Token checks and bookmark lists. */
    val stateFlow = MutableStateFlow<Resource<*>?>(null)

    fun fetchMasterToken() {
        viewModelScope.launch { masterTokenResponse.value = repository.getMasterToken() }
    }

    /** The init call: the settings' id and update time, compared with the cached settings. */
    suspend fun refreshSettings(masterToken: String) {
        initResponse.value = repository.getInit(masterToken)
    }

    /** Fresh settings; their update time is stored as "init_timestamp" for the next init check. */
    fun fetchSettings(masterToken: String) {
        viewModelScope.launch {
            val result = repository.getSettings(masterToken)
            val context = repository.networkManager?.context
            if (result is Resource.Success && context != null) {
                PrefsUtils.saveValue(result.value.init_updated_at ?: "0", "init_timestamp", context)
            }
            settingsResponse.value = result
        }
    }

    fun validateToken(auth: String) {
        viewModelScope.launch { stateFlow.value = repository.validateToken(auth) }
    }

    fun addBookmarks(repository: PostRepository, masterToken: String, body: HashMap<String, Any>, callback: (Any) -> Any) {
        viewModelScope.launch { callback(repository.addBookmarks(masterToken, body) is Resource.Success) }
    }

    fun removeBookmarks(repository: PostRepository, masterToken: String, body: HashMap<String, Any>, callback: (Any) -> Any) {
        viewModelScope.launch { callback(repository.removeBookmarks(masterToken, body) is Resource.Success) }
    }

    fun fetchPages() {
        viewModelScope.launch { pagesResponse.value = repository.getPages() }
    }

    fun fetchPosts(domain: String, query: HashMap<String, String>) {
        viewModelScope.launch { postsResponse.value = repository.getPosts(domain, query) }
    }
}
