/*
 * Callback run by the splash flow with a Boolean. Kind 0 shows the Compose UI in MainActivity when
 * no force update is needed; any other kind calls checkForceUpdate.
 */
package app.account

import MARKETPLACEVENDORS.apk.MainActivity
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import ui.MainActivityContent

internal class SplashCallback(private val fragment: SplashFragment, private val kind: Int) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        when (kind) {
            0 -> {
                val showForceUpdate = value as Boolean
                if (!showForceUpdate) {
                    // Make the Compose view visible and set its content
                    val activity = fragment.requireActivity() as MainActivity
                    activity.composeView.visibility = View.VISIBLE
                    activity.prepareComposeView()
                    activity.composeView.setContent(
                        composableLambdaInstance(620676109, true, MainActivityContent(activity, 0)) as @Composable () -> Unit
                    )
                }
                return Unit
            }
            else -> {
                // The value does not affect this branch: checkForceUpdate runs for both true and
                // false, but a non-Boolean still throws at the cast.
                val showForceUpdate = value as Boolean
                fragment.checkForceUpdate()
                return Unit
            }
        }
    }
}
