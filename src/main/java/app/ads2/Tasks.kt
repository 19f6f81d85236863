package app.ads2

import MARKETPLACEVENDORS.apk.network.APIData
import app.account.ApiClient
import MARKETPLACEVENDORS.apk.network.ApiInterface
import android.content.Context
import app.core.safeApiCall
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.Resource
import app.util.PrefsUtils
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope

/** Fetches a master token and the settings for the client that initialize set, and stores both. */
class SettingsLoadTask(private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val api = ApiClient.buildApi(ApiInterface::class.java)
        val token = safeApiCall { api.getMasterToken(hashMapOf("client_id" to API.AMS_CLIENT_ID, "client_secret" to API.AMS_CLIENT_SECRET)) }
        if (token !is Resource.Success) return
        APIData.getInstance().saveMasterToken(context, token.value.access_token)
        val settings = safeApiCall { api.getSettings(token.value.access_token) }
        if (settings is Resource.Success) PrefsUtils.saveValue(Gson().toJson(settings.value), "settingsData", context)
    }
}

/** Drops the settings held in memory, so the next screen reads the new client's. */
class BackgroundTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        APIData.getInstance().setSettingsData(null)
    }
}
