/*
 * Chooses the Compose content for a BaseActivity from an integer type: 0 to 3 map to the
 * EmptyActivity download, startup, screen and overlay content, and any other value maps to the
 * MainActivity main screen.
 */
package activity

import MARKETPLACEVENDORS.apk.MainActivity
import MARKETPLACEVENDORS.apk.base.BaseActivity
import MARKETPLACEVENDORS.apk.ui.activities.EmptyActivity
import androidx.compose.runtime.Composable

class ActivityContentComposable(private val activity: BaseActivity, private val type : Int) {

    @Composable
    operator fun invoke() {
        when (type) {
            // Each branch casts the activity unchecked, so a type that does not match the
            // activity's real class throws ClassCastException during composition.
            0 -> {
                (activity as EmptyActivity).DownloadContent()
            }
            1 -> {
                (activity as EmptyActivity).StartupContent()
            }
            2 -> {
                (activity as EmptyActivity).ScreenContent()
            }
            3 -> {
                (activity as EmptyActivity).OverlayContent()
            }
            else -> {
                (activity as MainActivity).MainScreen()
            }
        }
    }
}
