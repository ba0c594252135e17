/*
 * Configures ShellDialog as a single-button stop message that cannot be cancelled. It has no title
 * or negative button, and the positive button finishes the host activity. The message is kept in a
 * field for message() and is also pushed to messageView when that exists.
 */
package core

import android.os.Bundle
import app.core.ShellDialog
import com.streamflixtv.brave.retreat.R

/**
 * The splash's stop: the region is not served, or the network failed after every retry. Its one
 * button closes the app, since nothing past the splash can run.
 */
class NotSupportDialog : ShellDialog() {
    private var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back and outside touches cannot dismiss it, so the only way on is the button that
        // finishes the activity.
        isCancelable = false
    }

    override fun title(): String? = null
    override fun message() = message
    override fun positiveText() = getString(R.string.dialog_ok)
    override fun negativeText(): String? = null
    override fun onPositive() {
        activity?.finish()
    }

    /** The text may arrive before or after the view exists. */
    fun setMessage(text: String) {
        message = text
        messageView?.text = text
    }

    companion object {
        /** The Mars channel's own wording is the message its caller picks. */
        @JvmStatic
        fun create(isMars: Boolean): NotSupportDialog = NotSupportDialog()
    }
}
