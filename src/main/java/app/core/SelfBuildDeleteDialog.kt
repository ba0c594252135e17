/*
 * Shows two buttons, the hide button only in hide mode, and reports the choice through one
 * listener after dismissing. Set the mode and the listener before the view is created, because
 * onViewCreated reads hideMode only once.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zensatro.livestream.iptv.personal.R

/**
 * What to do with a self-built channel group: delete it, or (in hide mode, for a group whose source
 * no longer plays) hide it from the list. The listener hears true for delete, false for hide.
 */
class SelfBuildDeleteDialog : BaseDialogFragment() {
    private var hideMode = false
    private var listener: ((Boolean) -> Unit)? = null

    fun setHideMode(hideMode: Boolean) {
        this.hideMode = hideMode
    }

    fun setConfirmListener(listener: (isDeleteMode: Boolean) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.per_dialog_self_build_delete, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val delete = view.findViewById<TextView>(R.id.btn_delete_group)
        val hide = view.findViewById<TextView>(R.id.btn_hide_channel)
        hide.setVisible(hideMode)
        delete.setOnClickListener { choose(true) }
        hide.setOnClickListener { choose(false) }
        // Focus starts on delete, which is always visible.
        delete.requestFocus()
    }

    private fun choose(isDeleteMode: Boolean) {
        // Dismisses first; dismissAllowingStateLoss does not throw if the state has already been
        // saved.
        dismissAllowingStateLoss()
        // With no listener set, either choice only closes the dialog.
        listener?.invoke(isDeleteMode)
    }

    companion object {
        fun create() = SelfBuildDeleteDialog()
    }
}
