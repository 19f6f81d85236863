/*
 * The login answer: token type and access token, either of which may be null.
 */
package MARKETPLACEVENDORS.apk.network.models.login

data class LoginData(val token_type: String? = null, val access_token: String? = null)
