/*
 * The back end's endpoints as a Retrofit service of suspend calls. Every call except
 * getMasterToken sends the master token in the AmsMasterToken header, and calls that act for a
 * signed-in user also send Authorization. Paths are relative to the Retrofit base URL, except
 * getAllPostsQuery, which is given its full address. Calls that return a body type throw
 * HttpException on a non-2xx status.
 */
package MARKETPLACEVENDORS.apk.network

import MARKETPLACEVENDORS.apk.network.models.login.LoginData
import MARKETPLACEVENDORS.apk.network.models.userProfile.ProfileData
import MARKETPLACEVENDORS.apk.network.response.GetAllPagesResponseList
import MARKETPLACEVENDORS.apk.network.response.GetAllPostResponse
import MARKETPLACEVENDORS.apk.network.response.InitApiResponse
import MARKETPLACEVENDORS.apk.network.response.MasterTokenResponse
import MARKETPLACEVENDORS.apk.network.response.MessageResponse
import MARKETPLACEVENDORS.apk.network.response.settingsResponse.SettingsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** The app's back-end API (the stand-in server in stubs/ serves it here). */
interface ApiInterface {
    /**
     * This is the only call without the AmsMasterToken header; the map is sent as the JSON body.
     */
    @POST("master-token")
    suspend fun getMasterToken(@Body body: HashMap<String, String>): MasterTokenResponse

    @GET("init")
    suspend fun getInit(@Header(MASTER) masterToken: String): InitApiResponse

    @GET("settings")
    suspend fun getSettings(@Header(MASTER) masterToken: String): SettingsResponse

    @GET
    suspend fun getAllPostsQuery(
        @Url domain: String,
        @HeaderMap headers: HashMap<String, String?>,
        @QueryMap body: HashMap<String, String>
    ): GetAllPostResponse

    @GET("pages")
    suspend fun getPages(@Header(MASTER) masterToken: String): GetAllPagesResponseList

    /**
     * auth is sent unchanged, so it must already include the token type, for example "Bearer abc".
     */
    @POST("bookmarks/add")
    suspend fun addBookmarks(@Header(MASTER) masterToken: String, @Header(AUTH) auth: String, @Body body: HashMap<String, Any>): MessageResponse

    @POST("bookmarks/remove")
    suspend fun removeBookmarks(@Header(MASTER) masterToken: String, @Header(AUTH) auth: String, @Body body: HashMap<String, Any>): MessageResponse

    @GET("validate-token")
    suspend fun validateToken(@Header(MASTER) masterToken: String, @Header(AUTH) auth: String): MessageResponse

    @POST("login")
    suspend fun login(@Header(MASTER) masterToken: String, @Body body: HashMap<String, String>): LoginData

    @GET("profile")
    suspend fun getProfile(@Header(MASTER) masterToken: String, @Header(AUTH) auth: String): ProfileData

    @POST("logout")
    suspend fun logout(@Header(MASTER) masterToken: String, @Header(AUTH) auth: String): MessageResponse

    @POST("delete-account")
    suspend fun deleteAccount(@Header(MASTER) masterToken: String, @Header(AUTH) auth: String): MessageResponse

    @POST("sign-up")
    suspend fun signUp(@Header(MASTER) masterToken: String, @Body body: HashMap<String, String>): MessageResponse

    @POST("otp/send")
    suspend fun sendOtp(@Header(MASTER) masterToken: String, @Body body: HashMap<String, String>): MessageResponse

    /**
     * It returns Response, so a non-2xx status comes back as data to inspect instead of an
     * HttpException.
     */
    @POST("otp/verify")
    suspend fun verifyOtp(@Header(MASTER) masterToken: String, @Body body: HashMap<String, String>): Response<MessageResponse>

    @POST("forgot-password")
    suspend fun forgotPassword(@Header(MASTER) masterToken: String, @Body body: HashMap<String, String>): MessageResponse

    companion object {
        /**
         * These header names must be compile-time constants because annotations use them.
         */
        const val MASTER = "AmsMasterToken"
        const val AUTH = "Authorization"
    }
}
