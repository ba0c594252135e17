/*
 * Fills PromptDialog's confirm and cancel actions from the two methods of a listener.
 */
package app.core

import com.streamflixtv.brave.retreat.R

/**
 * Offered to a signed-out user who picks something that needs an account (collections, the mine
 * tab): confirm leads on to login (the listener starts it), cancel just closes.
 */
class LogoutConfirmDialog : PromptDialog(R.string.login_required_tips, R.string.go_login) {
    interface LogoutConfirmListener {
        fun onConfirm()
        fun cancel()
    }

    fun setListener(l: LogoutConfirmListener?) {
        // These are bound references to the listener's methods; a null listener clears both
        // actions.
        confirmAction = l?.let { it::onConfirm }
        cancelAction = l?.let { it::cancel }
    }

    companion object {
        @JvmStatic
        fun create() = LogoutConfirmDialog()

        @JvmStatic
        fun newInstance() = LogoutConfirmDialog()
    }
}
