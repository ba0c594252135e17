/*
 * show stores the membership type in the arguments, and the message and the Renew target are read
 * back from there. Renew opens the VIP page with this dialog's SOURCE label.
 */
package app.core

import androidx.fragment.app.FragmentManager
import com.streamflixtv.brave.retreat.R

/**
 * Tells that a membership has ended (ExpireReminder's type: 1 film, 2 sport, 3 both); Renew opens
 * the VIP page of that kind.
 */
class ExpireDialog : ShellDialog() {
    /**
     * Read from the arguments each time, so it survives fragment recreation; requireArguments
     * throws if the dialog was not built by show.
     */
    private val type get() = requireArguments().getInt("type")

    override fun title(): String? = null
    override fun message() = getString(
        when (type) {
            ExpireReminder.TYPE_SPORT -> R.string.expire_sport
            ExpireReminder.TYPE_BOTH -> R.string.expire_both
            else -> R.string.expire_film
        }
    )

    override fun positiveText() = getString(R.string.renew_now)
    override fun negativeText() = getString(R.string.dialog_cancel)
    override fun onPositive() {
        // Types 1 and 3 open the film VIP page; only type 2 opens sport.
        val category = if (type == ExpireReminder.TYPE_SPORT) ProgramCategory.SPORT else ProgramCategory.FILM
        VipNavigator.openVipWithType(requireContext(), SOURCE, null, SOURCE, category)
    }

    companion object {
        private const val SOURCE = "到期提醒"

        @JvmStatic
        fun show(manager: FragmentManager, type: Int, filmExpire: Long, sportExpire: Long) {
            val dialog = ExpireDialog()
            dialog.arguments = android.os.Bundle().apply {
                putInt("type", type)
            }
            dialog.showDialog(manager, "ExpireDialog")
        }
    }
}
