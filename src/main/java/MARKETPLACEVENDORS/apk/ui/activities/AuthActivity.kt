package MARKETPLACEVENDORS.apk.ui.activities

import MARKETPLACEVENDORS.apk.MainActivity
import MARKETPLACEVENDORS.apk.MainApplication
import MARKETPLACEVENDORS.apk.R
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.AdminInterface
import app.account.ApiClient
import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.response.AppCredentials
import MARKETPLACEVENDORS.apk.services.LoginService
import MARKETPLACEVENDORS.apk.services.WorkerClass
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.ads2.AppHelper
import app.core.ViewModelFactory
import app.util.PrefsUtils
import app.viewmodel.AdminViewModel

/**
 * Demo builds: the screen of a user without an admin token. Opened first ("FromStartUp" true) it
 * starts LoginService to wait for the token; reopened by a pusher listener ("FromStartUp" false)
 * it fetches the app's client id and secret with the stored admin token and goes to the splash.
 */
class AuthActivity : FragmentActivity() {
    private var fromStartUp = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.container }
        val screen = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply { text = "Waiting for sign-in" })
            addView(Button(context).apply { text = "Skip"; setOnClickListener { openSplash(skip = true) } })
        }
        container.addView(screen)
        setContentView(container)

        fromStartUp = intent.getBooleanExtra("FromStartUp", true)
        if (fromStartUp) {
            ContextCompat.startForegroundService(this, Intent(this, LoginService::class.java))
        } else {
            fetchCredentials()
        }
    }

    /** Hosts [fragment] in the container, on the back stack (BaseFragment.addFragment). */
    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /** Still waiting when the app goes to the background: the worker listens for the token too. */
    override fun onStop() {
        super.onStop()
        if (fromStartUp && !isFinishing) {
            WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(WorkerClass::class.java))
        }
    }

    private fun fetchCredentials() {
        val api = ApiClient.buildApi(AdminInterface::class.java, API.ADMIN_BASE_URL.ifEmpty { API.LIVE_ADMIN_BASE_URL })
        val viewModel = ViewModelProvider(this, ViewModelFactory(api))[AdminViewModel::class.java]
        viewModel.credentials.observe(this) { result ->
            if (result is Resource.Success<*>) {
                val credentials = result.value as AppCredentials
                AppHelper.initialize(this, credentials.client_id ?: "0", credentials.client_secret ?: "0")
                openSplash(skip = false)
            }
        }
        val tokenType = PrefsUtils.getString("admin_token_type", this).ifEmpty { "Bearer" }
        val adminToken = (application as MainApplication).getEncryptedSharedPrefs().getString("admin_token", "") ?: ""
        viewModel.fetchCredentials(tokenType, adminToken)
    }

    /** Starts the splash in a fresh task; a skip passes "FromSkip" on to SplashFragment. */
    private fun openSplash(skip: Boolean) {
        val intent = Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        if (skip) intent.putExtra("FromSkip", true)
        startActivity(intent)
        finish()
    }
}
