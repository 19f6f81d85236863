/*
 * Decides, after the init call on the splash screen, whether settings must be downloaded again. A
 * successful init response is compared with the stored settings and timestamp. A match goes
 * straight to the force-update check, and any other outcome calls fetchSettings with the current
 * master token. A 419 failure carrying the invalid-master-token message asks the view model for a
 * new master token instead.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.response.InitApiResponse
import android.content.Context
import com.google.gson.Gson

internal class InitResponseHandler(private val fragment: SplashFragment) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        val initData = value as Resource<*>
        if (initData is Resource.Success) {
            val json = Gson().toJson(initData.value)
            try {
                // The untyped success value is serialised back to JSON and parsed as
                // InitApiResponse. A parse error lands in the catch and a null parse result
                // reaches the outer elvis; both fetch settings.
                Gson().fromJson(json, InitApiResponse::class.java)?.let { initResponse ->
                    val storedTimestamp = fragment.requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE
                    ).getString("init_timestamp", "0").toString()

                    // Settings are skipped only when all of these hold: the stored timestamp is
                    // not the "0" default, both ids are non-null and equal, and init_updated_at
                    // equals the stored timestamp. For example, a stored "0" always refetches, and
                    // equal ids with a newer init_updated_at also refetch. Missing stored settings
                    // fall to the elvis fetch.
                    APIData.getInstance().getSettingsData(fragment.requireContext())?.let { settingsData ->
                        if (storedTimestamp != "0" && settingsData._id != null && initResponse._id != null && initResponse.init_updated_at != null &&
                            settingsData._id == initResponse._id &&
                            storedTimestamp == initResponse.init_updated_at
                        ) {
                            // SKIP DOWNLOADING SETTINGS API
                            fragment.checkForceUpdate()
                        } else {
                            fragment.getViewModel().fetchSettings(
                                API.amsMasterToken
                            )
                        }
                    } ?: fragment.getViewModel().fetchSettings(
                        API.amsMasterToken
                    )
                } ?: fragment.getViewModel().fetchSettings(
                    API.amsMasterToken
                )
            } catch (e: Exception) {
                fragment.getViewModel().fetchSettings(
                    API.amsMasterToken
                )
            }
        } else if (initData is Resource.Failure) {
            // The message test ignores case. A 419 with any other message, or any other failure
            // code, still fetches settings with the current token.
            if (initData.errorCode == 419 && initData.errorBody?.message.toString()
                    .equals("Unauthenticated. Invalid Master token.", true)
            ) {
                fragment.getViewModel().fetchMasterToken()
            } else {
                fragment.getViewModel().fetchSettings(
                    API.amsMasterToken
                )
            }
        } else {
            fragment.getViewModel().fetchSettings(API.amsMasterToken)
        }
        return Unit
    }
}
