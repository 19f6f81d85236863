/*
 * Reads the system bar insets each time the window applies them and pads the view by their left,
 * right and bottom sizes. It also passes the measured heights to AppConfig and, in the non-zero
 * case, to AMSColorUtils.
 */
package activity

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.appmysite.baselibrary.utils.AMSColorUtils
import app.ads2.AppConfig
import kotlin.jvm.internal.Ref

// caseIndex 0 only records the status bar height; any other value also applies a fallback height and stores the navigation bar height.
class WindowInsetsListener(private val statusBarHeight: Ref.IntRef, private val caseIndex: Int) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        statusBarHeight.element = inset.top
        // The top padding is always 0, so the content stays under the status bar while the sides
        // and bottom are padded.
        v.setPadding(inset.left, 0, inset.right, inset.bottom)
        when (caseIndex) {
            0 -> {
                AppConfig.setStatusBarHeight(statusBarHeight.element)
            }

            else -> {
                if (statusBarHeight.element == 0) {
                    // A status bar height of zero is replaced with 140 before it is stored.
                    statusBarHeight.element = 140
                }
                AppConfig.setStatusBarHeight(statusBarHeight.element)
                AppConfig.navigationBarHeight = inset.bottom
                AMSColorUtils.setNavigationHeight(AppConfig.navigationBarHeight)
            }
        }
        // Returning CONSUMED stops these insets from being passed on to the view's children.
        return WindowInsetsCompat.CONSUMED
    }
}
