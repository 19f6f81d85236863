/*
 * Drives the account screens of HomeActivity against a fresh ApiServer for each test. setUp
 * fetches a master token with a raw OkHttp request and stores it before the activity is built.
 * tearDown clears the token and the cached settings again. The helper call talks to the server
 * directly, outside the app, to prepare state or to confirm what the app did there. Navigation
 * runs through the bottom bar's third child, the profile tab, and fixed 300 to 500 ms waits let
 * fragment transactions settle before the next step.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.network
import app.prefs
import app.startApi
import app.waitUntil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import viewmodel.HomeViewModel

/** The account screens inside HomeActivity, against the stand-in API server. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and URL
     * property.
     */
    private val api = startApi()
    private lateinit var home: HomeActivity

    @Before fun setUp() {
        // Connectivity is set before the activity exists, so the first load sees a network.
        network(true)
        // What the splash leaves behind: a master token.
        API.amsMasterToken = call("master-token", """{"client_id":"demo-client","client_secret":"demo-secret"}""").second["access_token"].asString
        // The activity is built only after the token is set, so its first requests carry it.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @After fun tearDown() {
        // Pending main-looper work runs before the server stops, then the static token and
        // settings data are reset.
        shadowOf(Looper.getMainLooper()).idle(); api.stop(); API.amsMasterToken = ""; APIData.getInstance().settingsData = null
    }

    /** The stand-in server's answer (code, body); a null body makes a GET. */
    private fun call(path: String, body: String? = "{}", token: String? = null): Pair<Int, JsonObject> {
        // Each request carries the current master token header, as the app's own requests would.
        val req = Request.Builder().url("${api.baseUrl}api/$path").header("AmsMasterToken", API.amsMasterToken)
        token?.let { req.header("Authorization", "Bearer $it") }
        // Without a body the builder stays a GET, as validate-token uses.
        body?.let { req.post(it.toRequestBody("application/json".toMediaType())) }
        // The response is closed by use, and the body must parse as a JSON object, or the call
        // throws.
        OkHttpClient().newCall(req.build()).execute().use { return it.code to JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    private fun login(email: String, password: String) = call("login", """{"email":"$email","password":"$password"}""")
    /**
     * Matches subclasses of c as well, and only fragments still added to the manager.
     */
    private fun has(c: Class<*>) = home.supportFragmentManager.fragments.any { c.isInstance(it) && it.isAdded }
    /**
     * The last match is the newest instance of F, and it throws if there is none.
     */
    private inline fun <reified F : Fragment> screen(): F = home.supportFragmentManager.fragments.last { it is F } as F
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    /**
     * Matches either the text or the hint, so empty input fields are found by their hint.
     */
    private fun Fragment.v(t: String) = requireView().all().filterIsInstance<TextView>().first { it.text.toString() == t || it.hint?.toString() == t }
    /**
     * Holds only when the newest toast has exactly this text.
     */
    private fun toast(t: String) = waitUntil { ShadowToast.getTextOfLatestToast() == t }
    /** The guest's way in: the profile tab's Login button. */
    private fun openLogin(): LoginFragment {
        home.bottomBar.getChildAt(2).performClick(); waitUntil(300) { false }
        // The Login button is shown only to a guest, which this assertion checks before clicking.
        screen<ProfileFragment>().binding.loginButton.apply { assertTrue(isShown) }.performClick(); waitUntil(300) { false }
        return screen()
    }
    /**
     * The session counts as ended only when all three keys have been removed.
     */
    private fun sessionGone() = listOf("isLoggedIn", "login_data", "user_profile_data").none { prefs().contains(it) }

    @Test fun j9Login() {
        val f = openLogin()
        // Each pair is a password and the toast it must raise: first a wrong one, then an empty
        // one.
        for ((password, message) in listOf("nope" to "Invalid email or password.", "" to "The email and password fields are required.")) {
            f.binding.email.setText("demo@example.com"); f.binding.password.setText(password); f.binding.loginButton.performClick()
            assertTrue(message, toast(message))
            // After each failure the progress bar is hidden again.
            assertEquals(View.GONE, f.binding.progressBar.visibility)
        }
        assertFalse(prefs().getBoolean("isLoggedIn", false))
        f.binding.password.setText("password123"); f.binding.loginButton.performClick()
        // A successful login replaces the login screen with the pages screen.
        assertTrue(waitUntil { !has(LoginFragment::class.java) && has(PagesFragment::class.java) })
        assertTrue(prefs().getString("login_data", "")!!.contains("access_token"))
        assertTrue(prefs().getString("user_profile_data", "")!!.contains("demo@example.com"))
        // The shared HomeViewModel reports the login to the rest of the activity.
        assertEquals(true, ViewModelProvider(home)[HomeViewModel::class.java].loggedIn.value)
        // Back: with guest browsing the login screen closes, without it the task does.
        prefs().edit().remove("isLoggedIn").putString("settingsData", """{"general1":{"login_settings":{"guest_browsing_allowed_bool":1}}}""").commit()
        openLogin(); home.onBackPressedDispatcher.onBackPressed(); waitUntil(300) { false }
        assertFalse(has(LoginFragment::class.java)); assertFalse(home.isFinishing)
        // Both the in-memory and the stored settings are cleared, so no guest browsing is allowed.
        APIData.getInstance().settingsData = null; prefs().edit().remove("settingsData").commit()
        openLogin(); home.onBackPressedDispatcher.onBackPressed()
        assertTrue(home.isFinishing)
    }

    /** Opens the profile tab logged in with [token] and confirms [button]'s dialog. */
    private fun confirmOnProfile(token: String, button: (ProfileFragment) -> View): ProfileFragment {
        // The session is written straight into preferences, so any token can be tried, including a
        // revoked one.
        prefs().edit().putBoolean("isLoggedIn", true).putString("login_data", """{"token_type":"Bearer","access_token":"$token"}""").commit()
        (home.bottomBar.getChildAt(2)).performClick(); waitUntil(500) { false }
        val p = screen<ProfileFragment>()
        // The lambda may assert on the profile first; the view it returns is clicked.
        button(p).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return p
    }

    @Test fun j10Profile() {
        // Logs in through the server directly, so the app has not seen this token.
        val token = login("demo@example.com", "password123").second["access_token"].asString
        val p = confirmOnProfile(token) { p ->
            assertTrue(waitUntil { p.binding.userName.text == "Demo User" })
            assertTrue(prefs().getString("user_profile_data", "")!!.contains("demo@example.com"))
            p.binding.logoutButton
        }
        // Logout clears the session and brings back the login screen.
        assertTrue(waitUntil { sessionGone() && has(LoginFragment::class.java) })
        assertEquals("Guest", p.binding.userName.text)
        // After logout the server rejects the same token with 401.
        assertEquals(401, call("validate-token", null, token).first)
        // Delete account: the user is gone from the server.
        confirmOnProfile(login("second@example.com", "secret456").second["access_token"].asString) { it.binding.deleteButton }
        // Once the account is deleted, its credentials are refused with 422.
        assertTrue(waitUntil { sessionGone() && login("second@example.com", "secret456").first == 422 })
        // An expired token answered 401 raises loginError, which ends the session.
        val errors = mutableListOf<Boolean?>()
        ViewModelProvider(home)[HomeViewModel::class.java].loginError.observeForever { errors += it }
        // The token from the first login was revoked above, so this logout attempt is answered
        // with 401.
        confirmOnProfile(token) { it.binding.logoutButton }
        assertTrue(waitUntil { true in errors && sessionGone() && has(LoginFragment::class.java) })
    }

    /**
     * Sign-up, back navigation, password reset and the OTP flow, each reached from the login
     * screen.
     */
    @Test fun j11SmallScreens() {
        val f = openLogin()
        f.binding.signUpButton.performClick(); waitUntil(300) { false }
        // Fields are found by their hints, and the button by its text.
        screen<SignInFragment>().run { v("Name").text = "New"; v("Email").text = "new@example.com"; v("Password").text = "pw1"; v("Sign up").performClick() }
        assertTrue(toast("Account created."))
        // The new account can log in at once with the password just chosen.
        assertEquals(200, login("new@example.com", "pw1").first)
        // Back closes the sign-up screen only: the login screen is shown again.
        home.onBackPressedDispatcher.onBackPressed()
        // The login fragment stays the same instance f, visible again, and the activity keeps
        // running.
        assertTrue(waitUntil { !has(SignInFragment::class.java) && f.isVisible } && !home.isFinishing)
        f.binding.forgotButton.performClick(); waitUntil(300) { false }
        screen<ForgotPasswordFragment>().run { v("Email").text = "demo@example.com"; v("Reset password").performClick() }
        assertTrue(toast("Password reset link sent."))
        f.binding.otpButton.performClick(); waitUntil(300) { false }
        screen<OtpFragment>().run { v("Email").text = "demo@example.com"; v("Send code").performClick() }
        assertTrue(toast("OTP sent.") && waitUntil { has(VerifyFragment::class.java) })
        val verify = screen<VerifyFragment>()
        // A wrong code is rejected with a toast and the verify screen stays.
        verify.run { v("Code").text = "x"; v("Verify").performClick() }
        assertTrue(toast("Invalid OTP."))
        // The server hands out the code as "otp".
        verify.run { v("Code").text = call("otp/send", """{"email":"demo@example.com"}""").second["otp"].asString; v("Verify").performClick() }
        // The right code closes the verify screen.
        assertTrue(toast("Verified") && waitUntil { !has(VerifyFragment::class.java) })
        home.onBackPressedDispatcher.onBackPressed()
        // With no guest browsing in the settings, back on the login screen finishes the activity.
        assertTrue(home.isFinishing)
    }
}
