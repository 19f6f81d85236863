package app.start

import MARKETPLACEVENDORS.apk.MainActivity
import MARKETPLACEVENDORS.apk.MainApplication
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.ui.activities.AuthActivity
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.activity.result.IntentSenderRequest
import app.account.HomeFragment
import app.account.LoginFragment
import app.account.SplashFragment
import app.ads2.AppConfig
import app.context
import app.network
import app.prefs
import app.startApi
import app.waitUntil
import com.appmysite.baselibrary.utils.AMSColorUtils
import com.appmysite.baselibrary.utils.AMSLanguageUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer
import java.time.Duration

/** The splash flow from MainActivity against the stand-in API server. */
@RunWith(RobolectricTestRunner::class)
class SplashFlowTest {
    private val api = startApi()
    private val secure get() = (context as MainApplication).getEncryptedSharedPrefs()
    private val token get() = secure.getString("masterToken", "")!!
    private val settings get() = prefs().getString("settingsData", "")!!
    private val cached = """{"_id":"65a0c0de0000000000000001"}"""
    private val home = HomeActivity::class.java.name

    @After fun tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); api.stop()
        API.IS_DEMO = false; API.AMS_CLIENT_SECRET = "demo-secret"; API.AMSAdminToken = ""
        AppConfig.isRtl = false; AMSColorUtils.setRTL(false)
    }

    /** The stand-in's answer to api/[path] (a POST when [body] is given). */
    private fun call(path: String, body: String? = null, master: String = "", user: String = ""): JsonObject {
        val r = Request.Builder().url(api.baseUrl + "api/" + path).header("AmsMasterToken", master).header("Authorization", "Bearer $user")
        body?.let { r.post(it.toRequestBody("application/json".toMediaType())) }
        return OkHttpClient().newCall(r.build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    private fun serverToken() = call("master-token", """{"client_id":"demo-client","client_secret":"demo-secret"}""")["access_token"].asString

    /** Stored state of an earlier start: master token, settings (null: none) and their update time. */
    private fun stored(masterToken: String, settings: String?) {
        secure.putString("masterToken", masterToken)
        prefs().edit().putString("settingsData", settings ?: "0").putString("init_timestamp", "2024-01-10T08:00:00.000Z").commit()
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The class of the next activity started, running the looper until there is one. */
    private fun started(a: Activity): String? {
        var next: Intent? = null
        waitUntil { shadowOf(a).nextStartedActivity?.also { next = it } != null }
        return next?.component?.className
    }

    /** A second start whose cached settings match the init answer goes home without fetching settings. */
    @Test fun cachedSettingsReused() {
        network(true); stored(serverToken(), cached)
        assertEquals(home, started(start()))
        assertEquals(cached, settings)
    }

    /** A stored token the server doesn't know (419) is replaced by a new one, then settings are fetched. */
    @Test fun unknownTokenReplaced() {
        network(true); stored("stale", cached)
        start()
        assertTrue(waitUntil { "general1" in settings })
        assertNotEquals("stale", token)
    }

    /** Settings that can't be had: cached ones go on home, none open the login screen; offline: home after 3 s. */
    @Test fun settingsFailures() {
        network(true); api.stop(); stored("t", cached)
        assertEquals(home, started(start()))
        stored("t", null)
        val a = start()
        assertTrue(waitUntil { a.supportFragmentManager.fragments.any { it is LoginFragment } })
        network(false); stored("", null)
        val b = start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(b).nextStartedActivity)
        assertEquals(home, started(b))
        // Sent to the background before the 3 s pass: home once it is back.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().saveInstanceState(Bundle())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertEquals(home, started(c.restart().resume().get()))
    }

    /** A demo build without admin token goes to AuthActivity; with one, the stored client id and secret get the token. */
    @Test fun demoBuild() {
        network(true); API.IS_DEMO = true
        val a = start()
        assertEquals(AuthActivity::class.java.name, started(a)); assertTrue(a.isFinishing)
        secure.putString("admin_token", "admin-token-1")
        prefs().edit().putString("client_id", "demo-client").putString("client_secret", "demo-secret").commit()
        API.AMS_CLIENT_SECRET = "wrong"
        start()
        assertTrue(waitUntil { token.isNotEmpty() })
    }

    /** A changed default language ("ar_SA") is stored and applied: source language, RTL, progress bar hidden. */
    @Test fun defaultLanguage() {
        network(true)
        (ApiServer::class.java.getDeclaredField("settings").apply { isAccessible = true }.get(api) as JsonObject)
            .getAsJsonObject("general1").addProperty("default_language", "ar_SA")
        prefs().edit().putString(API.DEFAULT_LANG, "en").commit()
        val a = start()
        assertTrue(waitUntil { AppConfig.isRtl })
        assertEquals("ar", prefs().getString(API.DEFAULT_LANG, ""))
        assertEquals("ar", AMSLanguageUtils.sourceLanguage)
        assertEquals(View.LAYOUT_DIRECTION_RTL, a.window.decorView.layoutDirection)
        assertEquals(View.GONE, a.progressbar.visibility)
    }

    /** A logged-in start sends pending bookmarks (true added, false removed) and drops the sent ids. */
    @Test fun bookmarkSync() {
        network(true); val mt = serverToken()
        val user = call("login", """{"email":"demo@example.com","password":"password123"}""", mt)["access_token"].asString
        call("bookmarks/add", """{"post_ids":["102"]}""", mt, user)
        stored(mt, null)
        prefs().edit().putBoolean("isLoggedIn", true).putString("login_data", """{"token_type":"Bearer","access_token":"$user"}""")
            .putString("bookmark_list", """{"101":true,"102":false}""").commit()
        start()
        assertTrue(waitUntil { prefs().getString("bookmark_list", "") == "{}" })
        val ids = call("bookmarks", master = mt, user = user)["listposts"].asJsonArray.map { it.asJsonObject["id"].asString }
        assertEquals(listOf("101"), ids)
    }

    /** The update check fails here (no Play Store) and goes on home; an update result other than OK goes on too. */
    @Test fun forceUpdate() {
        network(false); stored("t", """{"_id":"x","general1":{"force_app_to_update_latest_version":1}}""")
        val a = start()
        assertEquals(home, started(a))
        val splash = a.supportFragmentManager.fragments.filterIsInstance<SplashFragment>().single()
        fun update(result: Int) {
            val sender = PendingIntent.getBroadcast(context, 0, Intent("update"), PendingIntent.FLAG_IMMUTABLE)
            splash.activityResultLauncher.launch(IntentSenderRequest.Builder(sender).build())
            a.activityResultRegistry.dispatchResult(shadowOf(a).lastIntentSenderRequest.requestCode, result, null)
        }
        // Each result that goes on routes home again: one more HomeFragment.
        val homes = { a.supportFragmentManager.fragments.count { it is HomeFragment } }
        update(Activity.RESULT_OK)
        assertFalse(waitUntil(500) { homes() > 1 })
        update(Activity.RESULT_CANCELED)
        assertTrue(waitUntil { homes() == 2 })
    }
}
