/*
 * Creates a new Retrofit client on each call, using Gson conversion and API.BASE_URL, or
 * API.LIVE_BASE_URL when that is empty.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.API
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    fun <T> buildApi(api: Class<T>, baseUrl: String = API.BASE_URL.ifEmpty { API.LIVE_BASE_URL }): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(api)
}
