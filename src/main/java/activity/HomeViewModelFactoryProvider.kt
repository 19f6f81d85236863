/*
 * Invoking it returns the home activity's default view model factory.
 */
package activity

import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity

internal class HomeViewModelFactoryProvider(private val activity: HomeActivity)
    : Function0<Any> {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
