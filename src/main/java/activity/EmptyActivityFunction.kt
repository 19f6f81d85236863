/*
 * Wraps one EmptyActivity action as a no-argument function, chosen by an integer type, so it can
 * be passed wherever a () -> Any callback is expected.
 */
package activity

import MARKETPLACEVENDORS.apk.ui.activities.EmptyActivity

class EmptyActivityFunction(private val activity: EmptyActivity, private val type : Int) : () -> Any {

    override fun invoke(): Any =
        when(type) {
            0 -> {
                activity.startIndex()
            }
            // Types 1 to 3 set actionHandled before acting, while type 0 opens the index without
            // marking anything handled.
            1 -> {
                activity.actionHandled = true
                activity.startIndex()
            }
            2 -> {
                activity.actionHandled = true
                activity.logout()
            }
            3 -> {
                activity.actionHandled = true
                activity.finish()
            }
            // Types 4 and above perform no action: type 4 returns the view model store, and any
            // other value returns the default creation extras.
            4 -> {
                activity.viewModelStore
            }
            else -> {
                activity.defaultViewModelCreationExtras
            }
        }
}
