/*
 * Two thin repositories whose methods each wrap one ApiInterface call in BaseRepository.call and
 * return its Resource. LoginRepository always sends API.amsMasterToken and builds the small
 * request maps itself. ProfileRepository takes both the master token and the authorization value
 * from its caller.
 */
package repository

import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.ApiInterface
import base.BaseRepository

class LoginRepository(val api: ApiInterface) : BaseRepository() {
    suspend fun login(email: String, password: String) =
        call { api.login(API.amsMasterToken, hashMapOf("email" to email, "password" to password)) }

    suspend fun getProfile(auth: String) = call { api.getProfile(API.amsMasterToken, auth) }

    /**
     * The body map is sent as given; any trimming is left to the caller.
     */
    suspend fun signUp(body: HashMap<String, String>) = call { api.signUp(API.amsMasterToken, body) }

    suspend fun sendOtp(email: String) = call { api.sendOtp(API.amsMasterToken, hashMapOf("email" to email)) }

    suspend fun verifyOtp(email: String, otp: String) =
        call { api.verifyOtp(API.amsMasterToken, hashMapOf("email" to email, "otp" to otp)) }

    suspend fun forgotPassword(email: String) = call { api.forgotPassword(API.amsMasterToken, hashMapOf("email" to email)) }
}

class ProfileRepository(val api: ApiInterface) : BaseRepository() {
    suspend fun getProfile(masterToken: String, auth: String) = call { api.getProfile(masterToken, auth) }

    suspend fun logout(masterToken: String, auth: String) = call { api.logout(masterToken, auth) }

    suspend fun deleteAccount(masterToken: String, auth: String) = call { api.deleteAccount(masterToken, auth) }
}
