/*
 * Hands out the activity's default ViewModel factory, reading it from the activity each time the
 * function is called.
 */
package activity

import MARKETPLACEVENDORS.apk.ui.activities.EmptyActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val activity: EmptyActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
