package MARKETPLACEVENDORS.apk.network

import MARKETPLACEVENDORS.apk.network.response.AppCredentials
import retrofit2.http.GET
import retrofit2.http.Header

/** Admin API of the demo builds: the app's client id and secret for an admin token. */
interface AdminInterface {
    @GET("app-credentials")
    suspend fun getAppCredentials(@Header("Authorization") auth: String): AppCredentials
}
