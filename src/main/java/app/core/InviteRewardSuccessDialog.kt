/*
 * Dialog that reports a successful invite reward. show packs the reward days and two expiry times
 * into the fragment arguments, and onCreateView reads them back. When the days are not positive,
 * it dismisses at once. Otherwise it fills the title, subtitle and two expiry lines and wires the
 * confirm button. The confirm button and the Back key both dismiss with state loss allowed, and
 * the confirm button takes focus once the dialog starts.
 */
package app.core

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.dianshijia.player.R

class InviteRewardSuccessDialog : BaseDialogFragment() {

    @JvmField
    var confirmButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ExitFullScreenDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(com.streamflixtv.brave.retreat.R.layout.dialog_invite_reward_success, container, false)
        // Missing arguments fall back to 0, so a dialog created without show has no positive days
        // and dismisses itself, returning the inflated but unfilled view.
        val rewardDays = arguments?.getInt(ARG_REWARD_DAYS, 0) ?: 0
        val filmExpire = arguments?.getLong(ARG_FILM_EXPIRE, 0L) ?: 0L
        val tyExpire = arguments?.getLong(ARG_TY_EXPIRE, 0L) ?: 0L
        if (rewardDays <= 0) {
            dismissAllowingStateLoss()
            return view
        }
        bindRewardViews(view, rewardDays, filmExpire, tyExpire)
        confirmButton = view.findViewById(com.streamflixtv.brave.retreat.R.id.btn_confirm)
        confirmButton?.setOnClickListener { onConfirmClicked(it) }
        isCancelable = true
        return view
    }

    override fun onResume() {
        super.onResume()
        // Only a Back key-down event dismisses, and it is consumed; the matching key-up and all
        // other keys return false and go through normal handling.
        dialog?.setOnKeyListener { _, keyCode, event -> onKeyDismiss(keyCode, event) }
    }

    override fun onStart() {
        super.onStart()
        // The focus request is posted so it runs after onStart returns; if the view was never
        // bound, confirmButton stays null and nothing happens.
        confirmButton?.post { focusConfirmButton() }
    }

    private fun onConfirmClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onKeyDismiss(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAllowingStateLoss()
            return true
        }
        return false
    }

    private fun focusConfirmButton() {
        confirmButton?.requestFocus()
    }

    fun bindRewardViews(view: View, rewardDays: Int, filmExpire: Long, tyExpire: Long) {
        view.findViewById<TextView>(com.streamflixtv.brave.retreat.R.id.tv_title)?.text = getString(R.string.invite_reward_success_title)
        view.findViewById<TextView>(com.streamflixtv.brave.retreat.R.id.tv_subtitle)?.text =
            getString(R.string.invite_reward_success_subtitle, rewardDays)
        view.findViewById<TextView>(com.streamflixtv.brave.retreat.R.id.tv_film_expire)?.text =
            formatExpireText(R.string.share_reward_film_vip_expire, filmExpire)
        view.findViewById<TextView>(com.streamflixtv.brave.retreat.R.id.tv_ty_expire)?.text =
            formatExpireText(R.string.share_reward_ty_vip_expire, tyExpire)
    }

    fun formatExpireText(@StringRes labelRes: Int, expireTime: Long): String {
        // An expiry of zero or less, including a missing argument, shows the unknown-expiry text
        // inside the label.
        if (expireTime <= 0L) {
            return getString(labelRes, getString(R.string.share_reward_expire_unknown))
        }
        val now = SportRefresher.UserSessionHolder.currentTime()
        return getString(
            labelRes,
            if (now > 0 && SportRefresher.isLifetime(expireTime, now)) {
                getString(R.string.vip_lifetime_member)
            } else {
                DateFormatter.format(expireTime * 1000)
            }
        )
    }

    companion object {

        private const val ARG_REWARD_DAYS = "rewardDays"
        private const val ARG_FILM_EXPIRE = "filmExpire"
        private const val ARG_TY_EXPIRE = "tyExpire"

        @JvmStatic
        fun show(fragmentManager: FragmentManager, rewardDays: Int, filmExpire: Long, tyExpire: Long) {
            val fragment = InviteRewardSuccessDialog()
            fragment.arguments = Bundle().apply {
                putInt(ARG_REWARD_DAYS, rewardDays)
                putLong(ARG_FILM_EXPIRE, filmExpire)
                putLong(ARG_TY_EXPIRE, tyExpire)
            }
            fragment.showDialog(fragmentManager, "InviteRewardSuccessDialog")
        }
    }
}
