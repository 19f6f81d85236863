package activity

import MARKETPLACEVENDORS.apk.ui.activities.EmptyActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * EmptyActivity's replacement screens, in the (Composer, Int) form called inside setContent: kind 0
 * the failure screen (after a failed download), 1 the download (a language chosen), else the
 * language list.
 */
class ComposableSingletons(private val activity: EmptyActivity, private val kind: Int) : Function2<Composer, Int, Unit> {
    private val content: @Composable () -> Unit = {
        when (kind) {
            0 -> ActivityComposable(activity, 4)()
            1 -> ActivityComposable(activity, 0)()
            else -> ActivityComposable(activity, 1)()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = (content as (Composer, Int) -> Unit)(composer, changed)
}
