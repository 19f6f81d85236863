/*
 * The profile answer: a user with an optional id, name and email.
 */
package MARKETPLACEVENDORS.apk.network.models.userProfile

data class User(val id: String? = null, val name: String? = null, val email: String? = null)

data class ProfileData(val user: User? = null)
