package app.core

import android.os.Bundle
import android.view.View
import com.streamflixtv.brave.retreat.R

/**
 * Offered to a signed-out user who picks something that needs an account (collections, the mine
 * tab): confirm leads on to login (the listener starts it), cancel just closes.
 */
class LogoutConfirmDialog : CommonTipsDialog() {
    interface LogoutConfirmListener {
        fun onConfirm()
        fun cancel()
    }

    private var confirmListener: LogoutConfirmListener? = null

    fun setListener(l: LogoutConfirmListener?) { confirmListener = l }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(R.string.login_required_tips))
        setConfirmText(getString(R.string.go_login))
        setCancelText(getString(R.string.tips_cancel))
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onConfirmClick() { confirmListener?.onConfirm() }
    override fun onCancelClick() { confirmListener?.cancel() }

    companion object {
        @JvmStatic
        fun create() = LogoutConfirmDialog()

        @JvmStatic
        fun newInstance() = LogoutConfirmDialog()
    }
}
