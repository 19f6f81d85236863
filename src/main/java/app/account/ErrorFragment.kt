/*
 * Shows a plain text failure screen built in code, with no layout file, whose message comes from
 * the "message" argument and falls back to the default error string only when that argument is
 * absent.
 */
package app.account

import MARKETPLACEVENDORS.apk.R
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.BackPressHandler

/** A failure screen showing the "message" argument; back closes the app (BackPressHandler 2). */
class ErrorFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            // An empty message string is shown as it is; only a missing argument falls back to the
            // default text.
            text = arguments?.getString("message") ?: getString(R.string.default_error_message)
            setPadding(48, 48, 48, 48)
            setBackgroundColor(Color.WHITE)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressHandler(this, 2))
    }
}
