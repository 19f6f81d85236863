/*
 * Shows a "No internet connection" alert and mirrors its visibility into the activity-scoped
 * NetworkViewModel. It writes DIALOG_SHOWN when the dialog is built and DIALOG_HIDDEN on
 * dismissal, so observers of networkConnection know whether it is up.
 */
package app.core

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.appmysite.baselibrary.utils.NetworkViewModel

/** Shown while there is no connection; its state goes to NetworkViewModel.networkConnection. */
class NetworkDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside taps cannot close it; only code can dismiss it.
        isCancelable = false
        state().value = DIALOG_SHOWN
        return AlertDialog.Builder(requireContext()).setMessage("No internet connection").create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        state().value = DIALOG_HIDDEN
    }

    /**
     * Scoped to the activity, so this dialog and its host share one NetworkViewModel.
     */
    private fun state() = ViewModelProvider(requireActivity()).get(NetworkViewModel::class.java).networkConnection

    companion object {
        const val DIALOG_SHOWN = 1
        const val DIALOG_HIDDEN = 0
    }
}
