/*
 * Acts as a zero-argument callback whose kind picks the action. Kind 2 returns the view model
 * store, kind 0 gives long-press haptic feedback and opens all apps, and kind 1 opens ChatFragment
 * with FROM_BOTTOM false.
 */
package activity

import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import android.os.Bundle
import android.view.HapticFeedbackConstants
import androidx.fragment.app.Fragment
import app.account.ChatFragment
import app.ads2.AppHelper

internal class HomeActivityActions(private val activity: HomeActivity, private val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            2 -> {
                return activity.viewModelStore
            }

            0 -> {
                activity.allAps.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                activity.openAllApps()
                return Unit
            }

            1 -> {
                AppHelper.logMessage("Inside Click chat")
                val fragment: Fragment = ChatFragment()
                val bundle = Bundle()
                bundle.putBoolean(API.FROM_BOTTOM, false)
                fragment.arguments = bundle
                activity.addFragment(fragment)
                return Unit
            }

            else -> {}
        }
        // Kinds other than 0, 1 and 2 fall through to the default view model creation extras.
        return activity.defaultViewModelCreationExtras
    }
}
