package ui

import MARKETPLACEVENDORS.apk.MainActivity
import activity.ActivityContentComposable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/** MainActivity's Compose content, in the (Composer, Int) form that composableLambdaInstance calls. */
class MainActivityContent(private val activity: MainActivity, private val kind: Int) : Function2<Composer, Int, Unit> {
    // Any type outside 0-3 is MainActivity's main screen.
    private val content: @Composable () -> Unit = { ActivityContentComposable(activity, -1)() }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = (content as (Composer, Int) -> Unit)(composer, changed)
}
