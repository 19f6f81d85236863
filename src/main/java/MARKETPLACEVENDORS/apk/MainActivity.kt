/*
 * Launches the app. It inflates activity_main, keeps three views from it and, on a fresh start
 * only, puts SplashFragment in the container with the launch intent's extras. The view fields are
 * lateinit, so prepareComposeView and refreshUi work only after onCreate has run. MainScreen shows
 * the app name and, once composed, starts HomeActivity and finishes this activity.
 */
package MARKETPLACEVENDORS.apk

import MARKETPLACEVENDORS.apk.base.BaseActivity
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.account.SplashFragment
import app.ads2.AppConfig
import com.appmysite.baselibrary.floatingIcon.AMSFloatingView

/** The launcher: hosts the splash, then shows the Compose main screen, which opens the home screen and closes. */
class MainActivity : BaseActivity() {
    /**
     * These are assigned in onCreate, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var composeView: ComposeView
    lateinit var progressbar: ProgressBar
    lateinit var allAps: AMSFloatingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        composeView = findViewById(R.id.composeView)
        progressbar = findViewById(R.id.progressbar)
        allAps = findViewById(R.id.allAps)
        // A recreated activity has its splash fragment restored by the fragment manager, so adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, SplashFragment().apply { arguments = intent.extras }).commit()
        }
    }

    fun prepareComposeView() {
        // The composition is disposed when the view tree's lifecycle owner is destroyed, not when
        // the view detaches from the window.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }

    /** Applies the language's layout direction and hides the progress bar. */
    fun refreshUi() {
        window.decorView.layoutDirection = if (AppConfig.isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        progressbar.visibility = View.GONE
    }

    @Composable
    fun MainScreen() {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(getString(R.string.app_name)) }
        // Keyed on Unit, so it runs once when MainScreen enters composition and not again on
        // recomposition.
        LaunchedEffect(Unit) {
            startActivity(Intent(this@MainActivity, HomeActivity::class.java))
            // Back at home's root leaves the app.
            finish()
        }
    }
}
