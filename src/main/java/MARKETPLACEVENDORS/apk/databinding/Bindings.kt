/*
 * Hand-written view bindings, one class per layout. Each companion inflate inflates its layout and
 * wraps the result. The shared private inflate helper handles attach: when it is true,
 * LayoutInflater returns the parent, so the helper takes the parent's last child as the binding
 * root. In that case a null parent throws. Each class looks up its child views once, at
 * construction, and getRoot returns the wrapped view.
 */
package MARKETPLACEVENDORS.apk.databinding

import MARKETPLACEVENDORS.apk.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding

// View bindings of the layouts, written by hand (no binding generator runs in this build).

private fun inflate(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attach: Boolean): View =
    inflater.inflate(layout, parent, attach).let { if (attach) parent!!.getChildAt(parent.childCount - 1) else it }

/**
 * The splash layout has no child views, so only the root is exposed.
 */
class FragmentSplashBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentSplashBinding(inflate(inflater, R.layout.fragment_splash, parent, attach))
    }
}

class FragmentLoginBinding(private val rootView: View) : ViewBinding {
    /**
     * The properties are non-null, so a layout that lacks any of these ids throws a
     * NullPointerException as soon as the binding is built.
     */
    val email: EditText = rootView.findViewById(R.id.email)
    val password: EditText = rootView.findViewById(R.id.password)
    val loginButton: Button = rootView.findViewById(R.id.loginButton)
    val signUpButton: Button = rootView.findViewById(R.id.signUpButton)
    val otpButton: Button = rootView.findViewById(R.id.otpButton)
    val forgotButton: Button = rootView.findViewById(R.id.forgotButton)
    val progressBar: ProgressBar = rootView.findViewById(R.id.progressBar)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentLoginBinding(inflate(inflater, R.layout.fragment_login, parent, attach))
    }
}

/**
 * loginButton uses the same id as the login screen's button, but each binding searches only its
 * own root, so the two never clash.
 */
class FragmentProfileBinding(private val rootView: View) : ViewBinding {
    val userName: TextView = rootView.findViewById(R.id.userName)
    val logoutButton: Button = rootView.findViewById(R.id.logoutButton)
    val deleteButton: Button = rootView.findViewById(R.id.deleteButton)
    val loginButton: Button = rootView.findViewById(R.id.loginButton)
    val progressBar: ProgressBar = rootView.findViewById(R.id.progressBar)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentProfileBinding(inflate(inflater, R.layout.fragment_profile, parent, attach))
    }
}

/**
 * The list screen: a title, four LinearLayout containers, the empty text and a progress bar.
 */
class FragmentListBinding(private val rootView: View) : ViewBinding {
    val title: TextView = rootView.findViewById(R.id.title)
    val actions: LinearLayout = rootView.findViewById(R.id.actions)
    val adTop: LinearLayout = rootView.findViewById(R.id.adTop)
    val rows: LinearLayout = rootView.findViewById(R.id.rows)
    val empty: TextView = rootView.findViewById(R.id.empty)
    val adBottom: LinearLayout = rootView.findViewById(R.id.adBottom)
    val progressBar: ProgressBar = rootView.findViewById(R.id.progressBar)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentListBinding(inflate(inflater, R.layout.fragment_list, parent, attach))
    }
}
