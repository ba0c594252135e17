/*
 * Shows the signed-in user's invite status on a TV screen. It loads the invite record for the
 * current account off the main thread and keeps the invite number, the share permission and the
 * invited users. It then redraws the user grid, the three-per-cycle progress bar and the summed
 * reward days from that state. The grid gets its rows through an ItemAdapter wrapped in a
 * BridgeAdapter, with an Empty60Type spacer at each end. The share button only acts once a load
 * has filled canShareInvite and inviteNo; before that, the defaults false and 0 just produce a
 * toast.
 */
package com.zensatro.livestream.iptv.user.invite

import android.util.TypedValue
import android.view.KeyEvent
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.core.ApiClient
import app.core.AppDispatchers
import app.core.BridgeAdapter
import app.core.ViewBindingUtils
import app.core.EmptyBinder
import app.core.TypePresenterSelector
import app.core.InviteUserBinder
import app.core.InviteRewardSuccessDialog
import app.core.InviteUsersCache
import app.core.NetworkMonitor
import app.core.SportRefresher
import app.core.ItemAdapter
import app.core.JfManager
import app.core.PosterImageLoader
import app.core.ScreenScaler
import app.core.ToastUtils
import app.core.VipManager
import app.core.setVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.dianshijia.tvrecyclerview.widget.TvGridKeys
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.common.bean.Empty60Type
import com.zensatro.livestream.iptv.common.model.bean.InviteUserBean
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.databinding.ActivityInviteVipBinding
import com.therouter.TheRouter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InviteVipActivity : BaseKtActivity(R.layout.activity_invite_vip) {

    companion object

    /**
     * Built by BindingFactory below, which binds the generated binding to the root view that
     * ViewBindingUtils finds.
     */
    private val mBinding by viewBinding(ViewBindingUtils.emptyCallback(), BindingFactory())
    /**
     * Stays 0 until a load succeeds; 0 or below shows "--" and blocks sharing.
     */
    private var inviteNo: Int = 0
    private var canShareInvite: Boolean = false
    /**
     * Owned by the activity and cleared and refilled on each successful load. refreshList,
     * updateProgress and updateRewardDays all read it, so they must run after it is filled.
     */
    private val inviteUsers = arrayListOf<InviteUserBean>()
    private var adapter: ItemAdapter? = null

    override fun initView() {
        // Returns before any listener, grid or request is set up, so a logged-out user never
        // reaches loadInviteUsers with a null account.
        if (!VipManager.instance.isLogin) {
            finish()
            return
        }
        PosterImageLoader.loadDefaultImage(this, mBinding.ivMobileQr)
        mBinding.btnShare.setOnClickListener {
            shareInvite()
        }
        setupKeyListener()
        setupGrid()
        loadInviteUsers()
    }

    private fun setupGrid() {
        mBinding.gridView.setVerticalSpacing((ScreenScaler.getInstance().factor * 16).toInt())
        mBinding.gridView.setEnableAutoSelected(false)
        // An overstep to the left sends focus to the share button; other
        // directions keep the grid's default handling.
        mBinding.gridView.setOverstepBorderListener { focused, _, direction ->
            if (direction == TvGridKeys.LEFT) {
                mBinding.btnShare.requestFocus()
                true
            } else {
                false
            }
        }
        adapter = ItemAdapter(InviteAdapter())
        // adapter was assigned on the line above, so the non-null assertion holds here.
        mBinding.gridView.adapter = BridgeAdapter(adapter!!)
    }

    private fun loadInviteUsers() {
        val account = VipManager.instance.userAccount
        if (account.isNullOrEmpty()) {
            ToastUtils.show(getString(R.string.invite_vip_load_failed))
            return
        }
        mBinding.loadingView.show()
        lifecycleScope.launch {
            val resp = withContext(AppDispatchers.getDefault()) {
                ApiClient.getApiService2().getInviteUsers(account)
            }
            // Hidden as soon as the response returns and before the success check, so failed loads
            // also clear the spinner.
            mBinding.loadingView.hide()
            val info = resp.data
            // A server message is preferred for the toast; the generic load-failed text is used
            // only when msg is null.
            if (!resp.isSuccess || info == null) {
                ToastUtils.show(resp.msg ?: getString(R.string.invite_vip_load_failed))
                return@launch
            }
            inviteNo = info.inviteNO
            canShareInvite = info.canShareInvite
            VipManager.instance.setInviteCount(inviteNo)
            mBinding.tvInviteCount.text = if (inviteNo > 0) inviteNo.toString() else "--"

            // The list must be refilled before the three redraw calls below, since each reads
            // inviteUsers.
            inviteUsers.clear()
            inviteUsers.addAll(info.userList())
            refreshList()
            updateProgress()
            updateRewardDays()
            // Days that invites earned since the last visit are announced once.
            val newDays = InviteUsersCache.updateAndCountNewDays(account, info)
            if (newDays > 0) {
                InviteRewardSuccessDialog.show(supportFragmentManager, newDays,
                    SportRefresher.session.filmExpireTime(), NetworkMonitor.instance.sportExpireTime())
            }
            // Queued with post so the focus request runs after the visibility and list changes
            // above.
            mBinding.btnShare.post { mBinding.btnShare.requestFocus() }
        }
    }

    private fun refreshList() {
        // The adapter ends up with the user count plus two spacer rows, so 4 users give 6 items.
        // An empty list still gets both spacers, but the grid is hidden then.
        adapter?.clear()
        adapter?.add(Empty60Type())
        adapter?.addAll(inviteUsers)
        adapter?.add(Empty60Type())
        val hasUsers = inviteUsers.isNotEmpty()
        mBinding.tvEmpty.setVisible(!hasUsers)
        mBinding.gridView.setVisible(hasUsers)
        mBinding.tvInviteUserCount.setVisible(hasUsers)
        if (hasUsers) {
            mBinding.tvInviteUserCount.text = getString(R.string.invite_vip_user_count, inviteUsers.size)
        }
    }

    private fun setupKeyListener() {
        val pos = resources.getDimensionPixelSize(R.dimen.p_120)
        mBinding.btnShare.setOnKeyListener { v, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            // Only key-down events are handled. Up and down scroll the page by the p_120 step and
            // are consumed, so focus stays on the button; other keys fall through.
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    mBinding.scrollView.smoothScrollBy(0, -pos)
                    true
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    mBinding.scrollView.smoothScrollBy(0, pos)
                    true
                }

                else -> false
            }
        }
    }

    private fun shareInvite() {
        // Both checks depend on fields set by loadInviteUsers.
        if (!canShareInvite) {
            ToastUtils.show(getString(R.string.invite_vip_share_not_allowed))
            return
        }
        if (inviteNo <= 0) {
            ToastUtils.show(getString(R.string.invite_vip_share_invalid))
            return
        }
        mBinding.loadingView.show()
        JfManager.requestShareLink { link ->
            mBinding.loadingView.hide()
            // A null or empty link gives a toast; any other link is passed to the QR-code route as
            // the "user/jfQrCodeUrl" extra.
            if (link.isNullOrEmpty()) {
                ToastUtils.show(getString(R.string.invite_vip_share_link_invalid))
                return@requestShareLink
            }
            TheRouter.build("user/jfQrCode").withString("user/jfQrCodeUrl", link).navigation(this)
        }
    }

    private fun updateProgress() {
        // 进度只展示当前每 3 人周期内的完成情况。
        val count = inviteUsers.size
        val current = count % 3
        // A full cycle shows a full bar instead of an empty one. 4 users give 4 % 3 = 1, so the
        // progress is 1. 6 users give 0 with count above 0, so the progress is 3. 0 users give 0.
        val progress = if (current == 0 && count > 0) 3 else current
        mBinding.progressBar.max = 3
        mBinding.progressBar.progress = progress
        mBinding.tvProgressStatus.text = getString(R.string.invite_vip_progress_status, progress, 3)
        // Three cases: no users yet, a finished cycle, or 3 - current still needed. For example, 5
        // users leave 3 - 2 = 1 more.
        mBinding.tvProgressTips.text = if (count == 0) {
            getString(R.string.invite_vip_progress_tips_start, 3, 7)
        } else if (current == 0) {
            getString(R.string.invite_vip_progress_tips_cycle_done, 7, 3)
        } else {
            getString(
                R.string.invite_vip_progress_tips_need_more,
                3 - current,
                7,
            )
        }
    }

    private fun updateRewardDays() {
        // 分别汇总注册奖励和购买奖励天数。
        val registerDays: Int = inviteUsers.sumOf { it.registerRewardDays }
        // Both totals are Int sums over every invited user. Users with [1, 0, 2] purchase days
        // give 3.
        val purchaseDays: Int = inviteUsers.sumOf { it.rewardDays }
        bindRewardDays(mBinding.tvRegisterRewardDays, registerDays)
        bindRewardDays(mBinding.tvPurchaseRewardDays, purchaseDays)
    }

    private fun bindRewardDays(view: TextView, days: Int) {
        view.text = getString(R.string.invite_vip_earned_member_days_value, days)
        // A positive total gets the highlight colour and the larger p_32 size. Zero or negative
        // gets the muted colour and p_28. The size is set in pixels because getDimension already
        // returns pixels.
        if (days > 0) {
            view.setTextColor(0xFFFFBD8D.toInt())
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.p_32))
        } else {
            view.setTextColor(0xFFB3B3B3.toInt())
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.p_28))
        }
    }

    /**
     * Maps each row type to its binder: invited users to InviteUserBinder and the spacer rows to
     * EmptyBinder.
     */
    inner class InviteAdapter : TypePresenterSelector() {
        init {
            register(InviteUserBean::class.java, InviteUserBinder())
            register(Empty60Type::class.java, EmptyBinder(0, 60))
        }
    }

    private class BindingFactory : (ComponentActivity) -> ActivityInviteVipBinding {
        override fun invoke(activity: ComponentActivity): ActivityInviteVipBinding {
            return ActivityInviteVipBinding.bind(ViewBindingUtils.findRootView(activity))
        }
    }
}
