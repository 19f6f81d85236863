/*
 * Global constants and mutable settings in one object. The URL getters recompute from the property
 * on each read. BASE_URL, ADMIN_BASE_URL, CLIENT_PORTAL_URL and the token fields start empty and
 * stay empty until something assigns them.
 */
package MARKETPLACEVENDORS.apk.network

/**
 * Keys, build flags and the API addresses. Every environment's address comes from one setting,
 * the system property "app.api.url" (the root of the API server, ending in "/").
 */
object API {
    const val LANG = "lang"
    const val FROM_BOTTOM = "from_bottom"
    const val FROM_SPLASH = "from_splash"
    const val DEFAULT_LANG = "default_lang"
    const val AMS_ENVIRONMENT = "live"
    const val POST_LIMIT = 20

    @JvmField var IS_DEMO = false

    /**
     * The property is read on every access, so setting it later still changes every URL below;
     * when it is unset, each URL is just its suffix, for example "api/".
     */
    private val root: String get() = System.getProperty("app.api.url", "")
    val DEV_BASE_URL get() = root + "api/"
    val DEV_ADMIN_BASE_URL get() = root + "api/admin/"
    val DEV_CLIENT_PORTAL_URL get() = root
    val TEST_BASE_URL get() = root + "api/"
    val TEST_ADMIN_BASE_URL get() = root + "api/admin/"
    val TEST_CLIENT_PORTAL_URL get() = root
    val STAGE_BASE_URL get() = root + "api/"
    val STAGE_ADMIN_BASE_URL get() = root + "api/admin/"
    val STAGE_CLIENT_PORTAL_URL get() = root
    val LIVE_BASE_URL get() = root + "api/"
    val LIVE_ADMIN_BASE_URL get() = root + "api/admin/"
    val LIVE_CLIENT_PORTAL_URL get() = root

    var BASE_URL = ""
    var ADMIN_BASE_URL = ""
    var CLIENT_PORTAL_URL = ""

    var amsMasterToken = ""
    var AMS_CLIENT_ID = "demo-client"
    var AMS_CLIENT_SECRET = "demo-secret"
    var AMS_DEMO_CLIENT_ID = ""
    var AMS_DEMO_CLIENT_SECRET = ""

    var AMSAdminToken = ""
    var AMSAdminTokenType = ""

    fun isPushNotificationEnable(): Int = 1
}
