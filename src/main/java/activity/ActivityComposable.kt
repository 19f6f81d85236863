/*
 * Picks which screen of the given EmptyActivity to compose from an integer: 0 shows download
 * content, 1 and 3 startup content, 2 overlay content, and any other value the general screen
 * content.
 */
package activity

import MARKETPLACEVENDORS.apk.ui.activities.EmptyActivity
import androidx.compose.runtime.Composable

class ActivityComposable(private val activity: EmptyActivity, private val type : Int) {

    @Composable
    operator fun invoke() {
        when (type) {
            0 -> { activity.DownloadContent() }
            1 -> { activity.StartupContent() }
            2 -> { activity.OverlayContent() }
            3 -> { activity.StartupContent() }
            else ->{ activity.ScreenContent() }
        }
    }
}
