/*
 * When a profile Resource succeeds with a non-null user, the user is saved as JSON through APIData
 * and proceed is called. A null value, a non-success or a null user leaves everything as it was.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.models.userProfile.ProfileData

import com.google.gson.Gson

class ProfileUserSaver(
    val fragment: ProfileFragment
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (val result = value as Resource<*>?) {
            is Resource.Success -> {
                // A success that holds anything other than ProfileData throws ClassCastException
                // here.
                val response = result.value as ProfileData

                // Check for nested user data
                if (response.user != null) {
                    // Save the user profile to APIData
                    APIData.getInstance().setUserProfileData(
                        fragment.requireContext(),
                        Gson().toJson(response.user)
                    )

                    // Continue the flow
                    fragment.proceed()
                }
            }

            else -> {}
        }
    }
}
