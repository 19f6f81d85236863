/*
 * Acts as a one-argument callback whose kind selects how the response is handled. Kinds 1, 2 and 3
 * show the response as a short toast. Kind 0 opens a vendor permission editor for this package
 * when the response is true. Any other kind treats the response as an optional success flag: it
 * refreshes the floating view and downloads a success or failure message, handled by a new
 * instance of kind 2 or 3.
 */
package activity

import MARKETPLACEVENDORS.apk.R
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import android.content.Intent
import android.widget.Toast
import app.ads2.AppConfig
import com.appmysite.baselibrary.utils.AMSLanguageUtils
import kotlin.jvm.internal.Lambda

// kind selects which callback this instance acts as
internal class HomeActivityCallback(private val activity: HomeActivity, private val kind: Int) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(resp: Any?) {
        when (kind) {
            3 -> {
                val text = resp as String
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
                return
            }

            0 -> {
                if (resp as Boolean) {
                    val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                    intent.putExtra("extra_pkgname", activity.packageName)
                    activity.startActivity(intent)
                }
                return
            }

            1 -> {
                val text = resp as String
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
                return
            }

            2 -> {
                val text = resp as String
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
                return
            }

            else -> {}
        }
        // A null response skips the overlay block, while a response that is neither Boolean nor
        // null throws here.
        val isSuccess = resp as Boolean?
        if (AppConfig.canShowOverlay(activity) && isSuccess != null) {
            activity.updateFloatingView(activity.allAps)
            if (isSuccess) {
                // A success message is downloaded only when no language switch is pending; the
                // flag is cleared below on every path that reaches the end.
                if (!AppConfig.languageSwitchPending) {
                    AMSLanguageUtils.downloadLanguageStaticModel(activity.getString(R.string.success_language1), HomeActivityCallback(activity, 2))
                }
            } else AMSLanguageUtils.downloadLanguageStaticModel(activity.getString(R.string.failed_language), HomeActivityCallback(activity, 3))
        }
        AppConfig.languageSwitchPending = false
    }
}
