/*
 * Handles the system back press for several screens, choosing the action by the integer kind and
 * casting the held target to the type that kind expects. Each branch hands the press to the screen
 * or its host activity, removes the screen from the home activity, pops the back stack, or
 * finishes the activity or the whole task. The callback is built enabled, so it takes back presses
 * as soon as it is registered.
 */
package app.core

import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import androidx.activity.OnBackPressedCallback
import app.account.ChatFragment
import app.account.DetailFragment
import app.account.ErrorFragment
import app.account.LoginFragment
import app.account.OtpFragment
import app.account.SettingsFragment
import app.account.TermsFragment

/** Back press callback whose behaviour depends on [kind] and the screen held in [target]. */
public class BackPressHandler(@JvmField public val target: Any?, @JvmField public val kind: Int) : OnBackPressedCallback(true) {
   override fun handleOnBackPressed() {
      when (kind) {
         // Kind 0 has no try block, so a failure in the fragment's own handling reaches the
         // caller. The other branches print failures such as requireActivity throwing for a
         // detached fragment.
         0 -> (target as BaseFragment<*, *, *>).handleBackPress()
         1 -> try {
            (target as HomeActivity).handleBackNavigation()
         } catch (e: Exception) {
            e.printStackTrace()
         }
         // finishAffinity closes this activity and those below it in the same task, so back on
         // this screen leaves the task rather than returning to an earlier screen.
         2 -> try {
            (target as ErrorFragment).requireActivity().finishAffinity()
         } catch (e: Exception) {
            e.printStackTrace()
         }
         3 -> {
            val fragment = target as ChatFragment
            try {
               // The chat view sees the press first; then a root screen defers to the activity's
               // navigation, while any other chat screen switches to tab 0 and is removed.
               fragment.chatView?.onBackPressed()

               if (fragment.isRootScreen) {
                  (fragment.requireActivity() as HomeActivity).handleBackNavigation()
               } else {
                  (fragment.requireActivity() as HomeActivity).selectTab(0)
                  (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
               }
            } catch (e: Exception) {
               e.printStackTrace()
            }
         }
         4 -> try {
            (target as TermsFragment).requireActivity().finish()
         } catch (e: Exception) {
            e.printStackTrace()
         }
         5 -> {
            val fragment = target as DetailFragment
            try {
               if (fragment.requireActivity() is HomeActivity) {
                  (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
               } else {
                  fragment.requireActivity().supportFragmentManager.popBackStack()
               }
            } catch (e: Exception) {
               e.printStackTrace()
            }
         }
         6 -> {
            val fragment = target as SettingsFragment
            try {
               if (fragment.requireActivity() is HomeActivity) {
                  (fragment.requireActivity() as HomeActivity).restoreNavigation()
                  (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
               } else {
                  fragment.requireActivity().supportFragmentManager.popBackStack()
               }
            } catch (e: Exception) {
               e.printStackTrace()
            }
         }
         7 -> try {
            (target as OtpFragment).requireActivity().finishAffinity()
         } catch (e: Exception) {
            e.printStackTrace()
         }
         else -> {
            val fragment = target as LoginFragment
            try {
               // A missing level of settings gives null, which is not 1, so the task closes; only
               // a value of exactly 1 inside the home activity removes just the login screen.
               val guestBrowsingAllowed = fragment.settingsResponse?.general1?.login_settings?.guest_browsing_allowed_bool

               if (fragment.requireActivity() is HomeActivity && guestBrowsingAllowed == 1) {
                  (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
               } else {
                  fragment.requireActivity().finishAffinity()
               }
            } catch (e: Exception) {
               e.printStackTrace()
            }
         }
      }
   }
}
