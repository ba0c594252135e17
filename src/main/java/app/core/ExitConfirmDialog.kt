/*
 * Fills ShellDialog's texts with the exit question and its two buttons, and forwards the positive
 * and negative actions to the listener, which decides what confirming does.
 */
package app.core

/** Asks before the app closes; Back or Cancel keeps it open. */
class ExitConfirmDialog : ShellDialog() {

    interface ExitConfirmListener {
        fun onCancel()
        fun onConfirm()
    }

    private var listener: ExitConfirmListener? = null

    fun setListener(listener: ExitConfirmListener) {
        this.listener = listener
    }

    /**
     * A null title leaves the dialog without one.
     */
    override fun title(): String? = null
    override fun message() = getString(com.streamflixtv.brave.retreat.R.string.exit_confirm_message)
    override fun positiveText() = getString(com.streamflixtv.brave.retreat.R.string.exit_confirm_ok)
    override fun negativeText() = getString(com.streamflixtv.brave.retreat.R.string.dialog_cancel)
    override fun onPositive() {
        listener?.onConfirm()
    }

    override fun onNegative() {
        listener?.onCancel()
    }

    companion object {
        @JvmStatic
        fun newInstance() = ExitConfirmDialog()
    }
}
