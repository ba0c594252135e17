/*
 * Sets the title, confirm text and cancel text from resources, then runs CommonTipsDialog's own
 * onViewCreated. Confirm and cancel clicks are routed to two optional lambdas. LogoutDialog and
 * RemoveDeviceDialog differ only in their texts. Their setCallback binds a Callback's two methods
 * to those lambdas, so a dialog without a callback does nothing extra on either click.
 */
package app.core

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.streamflixtv.brave.retreat.R

/**
 * A CommonTipsDialog with a fixed question and confirm text; subclasses hand the two buttons to
 * their own listener type.
 */
abstract class PromptDialog(@StringRes private val titleRes: Int, @StringRes private val confirmRes: Int) : CommonTipsDialog() {
    /**
     * Protected so that each subclass's setCallback can fill them; while null, the click runs no
     * action here.
     */
    protected var confirmAction: (() -> Unit)? = null
    protected var cancelAction: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(titleRes))
        setConfirmText(getString(confirmRes))
        setCancelText(getString(R.string.tips_cancel))
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onConfirmClick() {
        confirmAction?.invoke()
    }

    override fun onCancelClick() {
        cancelAction?.invoke()
    }
}

/** Asks before the user centre signs the account out of this device. */
class LogoutDialog : PromptDialog(R.string.logout_tips, R.string.logout_confirm) {
    interface Callback {
        fun onConfirm()
        fun cancel()
    }

    fun setCallback(callback: Callback) {
        // Bound method references keep the callback object reachable for as long as the dialog
        // holds them.
        confirmAction = callback::onConfirm
        cancelAction = callback::cancel
    }

    companion object {
        /**
         * Takes no arguments because the texts come from the constructor; setCallback must be
         * called on the returned dialog.
         */
        @JvmStatic
        fun newInstance() = LogoutDialog()
    }
}

/** Asks before another device is signed out of the account. */
class RemoveDeviceDialog : PromptDialog(R.string.remove_device_tips, R.string.remove_device_confirm) {
    interface Callback {
        fun onConfirm()
        fun cancel()
    }

    fun setCallback(callback: Callback) {
        confirmAction = callback::onConfirm
        cancelAction = callback::cancel
    }

    companion object {
        /**
         * Same pattern as LogoutDialog: create the dialog, then call setCallback.
         */
        @JvmStatic
        fun newInstance() = RemoveDeviceDialog()
    }
}
