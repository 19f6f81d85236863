/*
 * Processes the settings response on the splash screen and then picks the next step. On success
 * the settings JSON replaces the stored copy and is read back through APIData. When the language
 * add-on is active, the default language is synced, and a selected language is either confirmed or
 * applied before checkForceUpdate runs. A 419 invalid-master-token failure requests a new token.
 * Other failures continue with previously stored settings if there are any, and otherwise leave
 * the splash.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.Resource
import android.content.Context
import com.appmysite.baselibrary.utils.AMSLanguageUtils
import com.google.gson.Gson
import app.ads2.AppHelper
import app.util.PrefsUtils

internal class SettingsResponseHandler(private val fragment: SplashFragment) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        val settings = value as Resource<*>
        if (settings is Resource.Success) {
            //  SETTINGS API SUCCESS
            PrefsUtils.removeValue("settingsData", fragment.requireContext())
            // The old prefs entry and the in-memory settings are cleared before the new JSON is
            // saved, and languageEnabled is reset. The settings are then read back through
            // getSettingsData rather than taken from the response object directly.
            APIData.getInstance().setSettingsData(null)

            // SAVE SETTING DATA IN SHARED PREFERENCE
            val json = Gson().toJson(settings.value)
            PrefsUtils.saveValue(
                json, "settingsData",
                fragment.requireContext()
            )

            APIData.getInstance().languageEnabled = null

            // CHECK LANGUAGE STATUS
            val settingsData = APIData.getInstance().getSettingsData(fragment.requireContext())
            APIData.getInstance().setImageResources(settingsData)
            try {
                // The language block runs only when default_language is non-null and
                // language_support_feature.status equals 1. Any other status, or a missing billing
                // chain, skips straight to checkForceUpdate.
                if (settingsData != null && settingsData.general1 != null && settingsData.general1?.default_language != null && settingsData.billing?.subscription_add_ons?.language_support_feature?.status == 1) {
                    // SUB LANGUAGE ENABLED
                    val defaultLanguage = settingsData.general1!!.default_language!!.split("_")[0]
                    // GET PREVIOUS DEFAULT LANGUAGE
                    val previousDefaultLanguage: String = PrefsUtils.readValue(
                        API.DEFAULT_LANG,
                        fragment.requireContext()
                    )
                    // Only the part before the first underscore is kept, so "fr_FR" becomes "fr".
                    // The code treats a stored "0" as no previous default. In that case, or when
                    // the code changed, the stored default and its display name are replaced.
                    if (previousDefaultLanguage == "0" || defaultLanguage != previousDefaultLanguage) {
                        // DEFAULT LANGUAGE SET FOR THE FIRST TIME OR CHANGED
                        AppHelper.logMessage(
                            "Default Language set -- " + defaultLanguage
                        )

                        // CLEAR PREVIOUS DEFAULT LANGUAGE
                        PrefsUtils.removeValue(API.DEFAULT_LANG, fragment.requireContext())
                        PrefsUtils.removeValue(
                            "defLanguageName",
                            fragment.requireContext()
                        )

                        // STORE NEW DEFAULT LANGUAGE
                        PrefsUtils.saveValue(
                            defaultLanguage,
                            API.DEFAULT_LANG, fragment.requireContext()
                        )

                        // A default_language that begins with an underscore, such as "_US", splits
                        // to an empty code, so the source language falls back to "en"; the empty
                        // code is still what was saved.
                        if (defaultLanguage.isNotEmpty())
                            AMSLanguageUtils.setSourceLanguage(defaultLanguage)
                        else
                            AMSLanguageUtils.setSourceLanguage("en")

                        // GET DEFAULT LANGUAGE SOURCE NAME
                        val sourceName = fragment.saveDefaultLanguage()
                        // The display name from saveDefaultLanguage is stored only when it is
                        // non-empty, so after a change with an empty name, defLanguageName stays
                        // removed.
                        if (sourceName.isNotEmpty())
                            PrefsUtils.saveValue(
                                sourceName,
                                "defLanguageName", fragment.requireContext()
                            )
                    }

                    // CHECK FOR LANGUAGE
                    APIData.getInstance().isLanguageEnabled(
                        fragment.requireContext()
                    )
                    // CHECK FOR SELECTED LANGUAGE
                    val selectedLang: String = PrefsUtils.readValue(
                        API.LANG, fragment
                            .requireContext()
                    )
                    // A selected language that is neither empty nor "0" goes straight to
                    // checkForceUpdate. Otherwise the default is applied, and SplashCallback kind
                    // 1 is passed along; that callback calls checkForceUpdate for any Boolean it
                    // receives.
                    if (!selectedLang.isNullOrEmpty() && (selectedLang != "0")) {
                        AppHelper.logMessage("Language set")
                        fragment.checkForceUpdate()
                    } else {
                        // LANGUAGE NOT SET
                        SplashFragment.applyLanguage(fragment, defaultLanguage, SplashCallback(fragment, 1)::invoke)
                    }
                } else {
                    // SUB LANGUAGE DISABLED
                    fragment.checkForceUpdate()
                }
            } catch (ignored: Exception) {
                // Any exception in the language steps, such as a NullPointerException from the
                // settings chain, still moves on to checkForceUpdate.
                fragment.checkForceUpdate()
                ignored.printStackTrace()
            }
        } else if (settings is Resource.Failure) {
            // This is the same case-insensitive 419 test as in the init handler. Other failures
            // check the stored settingsData string: a value that is neither the "0" default nor
            // empty lets checkForceUpdate run on the cached settings, and otherwise the splash is
            // left.
            if (settings.errorCode == 419 && settings.errorBody?.message.toString()
                    .equals("Unauthenticated. Invalid Master token.", true)
            ) {
                fragment.getViewModel().fetchMasterToken()
            } else {
                // CHECK FOR SETTINGS DATA
                if (fragment.requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE
                    ).getString("settingsData", "0").toString() != "0" &&
                    fragment.requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE
                    ).getString("settingsData", "0").toString().isNotEmpty()
                ) {
                    fragment.checkForceUpdate()
                } else {
                    fragment.showFragmentFromSplash()
                }
            }
        } else {
            // States that are neither success nor failure leave the splash directly.
            fragment.showFragmentFromSplash()
        }
        return Unit
    }
}
