/*
 * showDialog skips show while the fragment is already added, so a second call before dismissal
 * does nothing; refreshFocus does nothing when there is no dialog.
 */
package app.core

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's dialogs.
 */
open class BaseDialogFragment : DialogFragment() {

    /** Shows the dialog under tag, unless it is already showing. */
    fun showDialog(manager: FragmentManager, tag: String?) {
        if (!isAdded) show(manager, tag)
    }

    /** Redraws the dialog, so that a row's focused look follows the focus at once. */
    fun refreshFocus() {
        dialog?.window?.decorView?.invalidate()
    }
}
