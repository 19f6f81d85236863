/*
 * Shows a fixed terms-and-conditions text inside the shared account layout and handles back
 * presses on that screen.
 */
package app.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.BackPressHandler

/** The terms text; back finishes the hosting activity (BackPressHandler 4). */
class TermsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        accountScreen(TextView(requireContext()).apply {
            text = "Terms and conditions\n\nBy creating an account you agree to use this app lawfully and to keep " +
                "your login details private. Your account and its data are removed when you delete the account."
        })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the callback is tied to viewLifecycleOwner, it is removed automatically when
        // this fragment's view is destroyed, so it stops intercepting back presses.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressHandler(this, 4))
    }
}
