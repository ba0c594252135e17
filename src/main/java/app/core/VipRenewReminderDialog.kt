/*
 * A dialog built through newInstance, which stores the reminder params that message, onPositive
 * and onNegative all read. The host registers a Listener with setListener before showing it. Each
 * button does its own work first and then tells the listener, so by then the VIP page is already
 * open or the expiry already marked.
 */
package app.core

import com.streamflixtv.brave.retreat.R

/**
 * The renew reminder: days left (or ended), the renewal bonus when the backend offers it; Renew
 * opens the VIP page of the kind that ends, "don't remind me" keeps this expiry from coming back.
 */
class VipRenewReminderDialog : ShellDialog() {

    interface Listener {
        fun onCancel()
        fun onRenewClick()
        fun onSecondaryClick()
    }

    /**
     * Stays null unless newInstance set it. Then message is empty, Renew opens the film page and
     * "don't remind me" marks nothing.
     */
    private var params: VipRenewReminder.RenewReminderParams? = null
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun title() = getString(R.string.renew_title)

    override fun message(): String {
        val p = params ?: return ""
        val state = if (VipRenewReminder.isTargetExpired(p.target, p.filmExpired, p.sportExpired)) {
            getString(R.string.renew_expired)
        } else {
            getString(R.string.renew_days_left, p.remainingDays)
        }
        return if (p.renewalBonusEnabled) state + "\n" + getString(R.string.renew_bonus) else state
    }

    override fun positiveText() = getString(R.string.renew_now)
    override fun negativeText() = getString(R.string.renew_dont_remind)

    override fun onPositive() {
        // BOTH opens the SUPER page; FILM and a null target fall to the else branch and open FILM.
        val category = when (params?.target) {
            VipRenewReminder.RenewTarget.SPORT -> ProgramCategory.SPORT
            VipRenewReminder.RenewTarget.BOTH -> ProgramCategory.SUPER
            else -> ProgramCategory.FILM
        }
        VipNavigator.openVipWithType(requireContext(), SOURCE, null, SOURCE, category)
        listener?.onRenewClick()
    }

    override fun onBack() {
        listener?.onCancel()
    }

    override fun onNegative() {
        // The reminder is recorded against the expiry values filmExpire and sportExpire, while
        // message decides "expired" from the filmExpired and sportExpired flags.
        params?.let { VipRenewReminder.markReminded(it.target, it.filmExpire, it.sportExpire) }
        listener?.onSecondaryClick()
    }

    companion object {
        private const val SOURCE = "续费提醒"

        @JvmStatic
        fun newInstance(params: VipRenewReminder.RenewReminderParams) =
            VipRenewReminderDialog().also { it.params = params }
    }
}
