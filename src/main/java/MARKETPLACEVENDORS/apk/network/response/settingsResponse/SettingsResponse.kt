/*
 * Gson models of the settings answer, nested and nullable throughout. APIData stores the whole
 * answer as JSON and reads flags such as enable_language_selection and the language add-on status
 * as Ints equal to 1. A missing block anywhere in a chain simply reads as null.
 */
package MARKETPLACEVENDORS.apk.network.response.settingsResponse

data class LoginSettings(val guest_browsing_allowed_bool: Int? = null)

data class General(
    val default_language: String? = null,
    val force_app_to_update_latest_version: Int? = null,
    val enable_auto_translate: Int? = null,
    val enable_language_selection: Int? = null,
    val login_settings: LoginSettings? = null
)

data class AddOnStatus(val status: Int? = null)

data class SubscriptionAddOns(val language_support_feature: AddOnStatus? = null)

data class Billing(val subscription_add_ons: SubscriptionAddOns? = null)

data class AppMonetizationSettings(val fitBannerAdInFullScreen: Int? = null)

data class Location(val moduleName: String? = null, val item: String? = null, val adPosition: String? = null)

/**
 * A missing location key gives an empty list, not null.
 */
data class AppMonetizationData(
    val adStatus: String? = null,
    val type: String? = null,
    val androidAdUnitId: String? = null,
    val location: ArrayList<Location> = ArrayList(),
    val custom_ad_width: String? = null,
    val custom_ad_height: String? = null,
    val androidAdCustomScript: String? = null
)

/**
 * appMonetizationData is nullable, while each entry's location list is never null when its key is
 * missing.
 */
data class SettingsResponse(
    val _id: String? = null,
    val init_updated_at: String? = null,
    val general1: General? = null,
    val billing: Billing? = null,
    val appMonetizationData: ArrayList<AppMonetizationData>? = null,
    val appMonetizationSettings: AppMonetizationSettings? = null,
    val implementationVersion: String? = null
)
