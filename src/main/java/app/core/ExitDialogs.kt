/*
 * A singleton that builds a new LogoutExitDialog on each call. That dialog has only a positive
 * button, and both the button and Back close every activity of the task.
 */
package app.core

import com.streamflixtv.brave.retreat.R

/** The dialogs that close the app; on an offline channel a signed-out user may not go on. */
class ExitDialogs private constructor() {
    /** Tells the user the account is signed out and closes the app on OK or Back. */
    fun dialog(): BaseDialogFragment = LogoutExitDialog()

    class LogoutExitDialog : ShellDialog() {
        override fun title(): String? = null
        override fun message() = getString(R.string.logout_exit_message)
        override fun positiveText() = getString(R.string.logout_exit_ok)
        override fun negativeText(): String? = null
        override fun onPositive() {
            activity?.finishAffinity()
        }

        // Back takes the same path as OK, so the user cannot close the dialog and go on using the
        // app.
        override fun onBack() = onPositive()
    }

    companion object {
        @JvmStatic
        val instance = ExitDialogs()
    }
}
