/*
 * Runs one of three actions chosen by caseId, casting callback and target per case. Ids 0 and 1
 * both remove the stored login keys through the ProfileFragment's context, then invoke callback as
 * a function. Any other id long-press-buzzes callback as a floating view and reloads target as a
 * GalleryActivity.
 */
package app.account

import MARKETPLACEVENDORS.apk.ui.activities.GalleryActivity

import android.view.HapticFeedbackConstants

import app.util.PrefsUtils

import com.appmysite.baselibrary.floatingIcon.AMSFloatingView

class TokenRetryAction(
    val caseId: Int,
    val callback: Any,
    val target: Any
) : () -> Unit {
    override fun invoke() {

        // Passing the wrong types for a case throws ClassCastException at the cast.
        when (caseId) {

            0 -> {
                val fragment = target as ProfileFragment
                PrefsUtils.remove(fragment.requireContext(), "isLoggedIn")
                PrefsUtils.remove(fragment.requireContext(), "login_data")
                PrefsUtils.remove(fragment.requireContext(), "user_profile_data")
                (callback as () -> Unit).invoke()
            }

            1 -> {
                val fragment = target as ProfileFragment
                PrefsUtils.remove(fragment.requireContext(), "isLoggedIn")
                PrefsUtils.remove(fragment.requireContext(), "login_data")
                PrefsUtils.remove(fragment.requireContext(), "user_profile_data")
                (callback as () -> Unit).invoke()
            }

            else -> {
                (callback as AMSFloatingView).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                (target as GalleryActivity).reload()
            }
        }
    }
}
