package app.ads2

import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import android.provider.Settings

/** App-wide display state and flags. */
object AppConfig {
    var languageSwitchPending = false
    var navigationBarHeight = 0
    var isRtl = false
    /** Lets AppHelper.initialize load the new client's settings at once. */
    var enabled = false
    var debugMode = false
    var colorModel = "light"

    private var statusBar = 0
    val statusBarHeight get() = statusBar

    fun setStatusBarHeight(height: Int) {
        statusBar = height
    }

    fun canShowOverlay(activity: HomeActivity): Boolean = Settings.canDrawOverlays(activity)
}
