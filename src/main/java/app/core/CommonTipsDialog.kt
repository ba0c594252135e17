/*
 * Keeps the title, message, button texts and listener that callers set before showing, and applies
 * them in onViewCreated. Each button first dismisses the dialog and then calls an open hook whose
 * default forwards to the listener, so subclasses can replace the action. The many setters and
 * both factories are aliases used by different callers.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.streamflixtv.brave.retreat.R

/**
 * A question with confirm and cancel buttons. Either button closes the dialog, then tells the
 * listener; an empty title or message is hidden.
 */
open class CommonTipsDialog : BaseDialogFragment() {
    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    // The callers' names for the same listener.
    interface OnButtonClickListener : Listener
    interface Callback : Listener

    private var title: String? = null
    private var message: String? = null
    private var confirmText: String? = null
    private var cancelText: String? = null
    private var listener: Listener? = null

    fun setTitle(text: String?) { title = text }
    fun setMessage(text: String?) { message = text }
    fun setContent(text: String?) = setMessage(text)
    fun setConfirmText(text: String?) { confirmText = text }
    fun setSureText(text: String?) = setConfirmText(text)
    fun setCancelText(text: String?) { cancelText = text }
    fun setListener(l: Listener?) { listener = l }
    fun setOnButtonClickListener(l: Listener?) = setListener(l)
    fun setCallback(l: Listener?) = setListener(l)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_common_tips, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showText(view.findViewById(R.id.tv_title), title)
        showText(view.findViewById(R.id.tv_content), message)
        val confirm = view.findViewById<TextView>(R.id.btn_confirm)
        val cancel = view.findViewById<TextView>(R.id.btn_cancel)
        // A null text keeps the button label from the layout.
        confirmText?.let { confirm.text = it }
        cancelText?.let { cancel.text = it }
        // dismissAllowingStateLoss still closes the dialog after the activity has saved its state,
        // where a plain dismiss would throw.
        confirm.setOnClickListener { dismissAllowingStateLoss(); onConfirmClick() }
        cancel.setOnClickListener { dismissAllowingStateLoss(); onCancelClick() }
        // Confirm takes focus first, so the remote's OK key confirms without any move.
        confirm.requestFocus()
    }

    /**
     * Subclasses override these to act without a listener; the dialog is already dismissed when
     * they run.
     */
    protected open fun onConfirmClick() { listener?.onConfirm() }
    protected open fun onCancelClick() { listener?.onCancel() }

    private fun showText(view: TextView, text: String?) {
        view.text = text
        // Null and "" both hide the view, so a dialog with only a message shows no blank title
        // row.
        view.setVisible(!text.isNullOrEmpty())
    }

    companion object {
        @JvmStatic
        fun create() = CommonTipsDialog()

        @JvmStatic
        fun newInstance() = CommonTipsDialog()
    }
}

/** Existing screens' name for the same dialog. */
typealias TipsDialog = CommonTipsDialog
