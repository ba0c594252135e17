/*
 * Shows a personal-centre screen: the user header (nickname, avatar, login button), film and sport
 * membership labels coloured from session times, the current device id, and a fragment listing
 * logged-in devices. initView wires the buttons, registers this activity with
 * SportRefresher.session and, when the VIP feature is allowed, with NetworkMonitor; onDestroy
 * undoes both under the same condition. Each onResume redraws the header and posts a user-info
 * fetch, whose callbacks feed the device list and redraw the membership labels. Logout runs from a
 * confirm dialog through the repository, then either shows an exit dialog or finishes the page.
 */
package com.zensatro.livestream.iptv.user.info

import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.core.AppDispatchers
import app.core.ColorResources
import app.core.DeviceId
import app.core.DeviceListFragment
import app.core.ExitDialogs
import app.core.ImageLoader
import app.core.Loading
import app.core.Logger
import app.core.LoginGuide
import app.core.LogoutDialog
import app.core.NetworkMonitor
import app.core.OnToggleListener
import app.core.PlayerEventListener
import app.core.PreferenceStore
import app.core.SportRefresher
import app.core.ToastUtils
import app.core.UserManager
import by.kirich1409.viewbindingdelegate.viewBinding
import app.core.ViewBindingUtils
import app.core.FilmLabelProvider
import app.core.SportLabelProvider
import app.core.VipNavigator
import app.core.setVisible
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.databinding.ActivityUserInfoBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 个人中心 Activity
 *
 * 负责展示用户信息、会员状态、同时在线设备列表
 */
class UserInfoActivity : BaseKtActivity(R.layout.activity_user_info), PlayerEventListener, OnToggleListener {

    /**
     * Binds to the root view that ViewBindingUtils finds on the activity, through
     * ActivityBindingFactory below, instead of inflating a new layout.
     */
    private val mBinding: ActivityUserInfoBinding by viewBinding(
        ViewBindingUtils.emptyCallback(), ActivityBindingFactory()
    )

    /** 登出确认弹窗 */
    private var logoutDialog: LogoutDialog? = null

    /** 设备列表 Fragment */
    private var listFragment: DeviceListFragment? = null

    /**
     * The NetworkMonitor unregister sits under the same isVipUser check as its register in
     * initView; isVipUser is lazy and computed once, so both checks read the same value.
     */
    override fun onDestroy() {
        super.onDestroy()
        SportRefresher.session.unregister(this)
        if (isVipUser) {
            NetworkMonitor.instance.unregister(this)
        }
    }

    // ==================== 视图构建 ====================

    override fun initView() {
        // Runs before the button texts are set and before any label is drawn, so the sport
        // section's visibility is settled first.
        updateSportVipVisibility()

        // 登录/登出按钮点击
        mBinding.btnLogin.setOnClickListener {
            // The same button acts as logout when signed in; updateHeaderView switches its text to
            // match.
            if (UserManager.instance.isLoggedIn()) {
                toggleLogoutDialog()
            } else {
                LoginGuide.instance.startLogin("我的", "个人信息", this)
            }
        }

        // 会员引导按钮点击
        mBinding.btnMemberGuide.setOnClickListener {
            UserManager.trackEvent("我的页面&我的会员引导")
        }

        // 体育会员按钮点击
        mBinding.btnOpenSportVip.setOnClickListener {
            VipNavigator.openVip(this, "我的页面&个人信息体育会员", null, null)
        }

        // 根据会员状态更新按钮文字
        if (UserManager.instance.isVipMember()) {
            // For VIP members only this text is set; btnOpenSportVip keeps its layout text, and it
            // is hidden anyway.
            mBinding.btnMemberGuide.text = getString(R.string.open2_vip)
        } else {
            mBinding.btnMemberGuide.text = getString(R.string.open_member)
            mBinding.btnOpenSportVip.text = getString(R.string.open_member)
        }

        // 初始化头部信息
        updateHeaderView()

        // 注册状态监听
        SportRefresher.session.register(this)

        // 注册状态监听（仅体育会员）
        if (isVipUser) {
            NetworkMonitor.instance.register(this)
        }

        // 初始化设备列表 Fragment
        initListFragment()

        // 显示设备ID
        showDeviceId()
    }

    // ==================== VIP 状态 ====================

    /** 根据 VIP 状态控制体育会员区域的显示/隐藏 */
    private fun updateSportVipVisibility() {
        val isVip = isVipUser
        mBinding.dividerBeforeSport.setVisible(isVip)
        mBinding.tvSectionSportVip.setVisible(isVip)
        mBinding.tvSportVipDesc.setVisible(isVip)
        // Hidden whatever isVip is, so the sport button never shows on this page.
        mBinding.btnOpenSportVip.setVisible(false)
    }

    /** 懒加载：是否为 VIP 用户 */
    private val isVipUser: Boolean by lazy {
        // Read once per activity instance on first access; a later change in VipNavigator takes
        // effect only when the activity is created again.
        VipNavigator.isVipFeatureAllowed()
    }

    // ==================== UI 构建 ====================

    /** 初始化设备列表 Fragment */
    private fun initListFragment() {
        listFragment = DeviceListFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.list_fragment_online, listFragment!!)
            .commit()
        // Runs the commit at once, so the fragment is attached before onResume can post a fetch
        // that calls showDevices.
        supportFragmentManager.executePendingTransactions()
    }

    // ==================== 生命周期 ====================

    override fun onResume() {
        super.onResume()
        // The header follows a sign-in made from this page (去登录) when it comes back.
        updateHeaderView()
        if (UserManager.instance.isLoggedIn()) {
            // Posting defers the network call until after the current main-thread work, letting
            // the header update above draw first.
            mBinding.root.post {
                fetchUserInfo()
            }
        }
    }

    // ==================== 事件回调 ====================

    override fun onVipStateChanged(state: Boolean) {
        // Only a change to true triggers a redraw; after the 1500 ms wait the lifecycle is checked
        // again because the activity may have been destroyed meanwhile.
        if (!state) return
        lifecycleScope.launch(AppDispatchers.getMainImmediate()) {
            delay(1500)
            if (!isLifecycleCreated) return@launch
            updateVipInfo()
        }
    }

    /**
     * The new state value is ignored; any change redraws after 800 ms, but only when the sport VIP
     * feature is allowed.
     */
    override fun onSportVipStateChanged(state: Boolean) {
        if (!isVipUser) return
        lifecycleScope.launch(AppDispatchers.getMainImmediate()) {
            delay(800)
            if (!isLifecycleCreated) return@launch
            updateVipInfo()
        }
    }

    /** A sport membership toggle is the same change as onSportVipStateChanged's. */
    override fun onToggle(value: Boolean) = onSportVipStateChanged(value)

    override fun getPageName(): String = "personal_center"

    // ==================== 设备列表刷新 ====================

    /** 从服务器拉取最新用户信息，更新设备列表和 VIP 状态 */
    private fun fetchUserInfo() {
        if (!UserManager.instance.isLoggedIn()) return

        // Both outcomes end in updateVipInfo; a failure clears the device list by passing null.
        ULiveTvDataRepository.getInstance().getUserInfo(object : DataCallback<UserInfo> {
            override fun onSuccess(userInfo: UserInfo?) {
                // The session is updated before updateVipInfo so the redraw reads the new start
                // and end times.
                SportRefresher.session.updateUserInfo(userInfo)

                if (listFragment != null) {
                    listFragment!!.showDevices(userInfo?.getAllLogin())
                }
                updateVipInfo()
            }

            override fun onFail(code: Int, msg: String?) {
                if (listFragment != null) {
                    listFragment!!.showDevices(null)
                }
                updateVipInfo()
            }
        })
    }

    // ==================== UI 更新 ====================

    /** 更新头部信息（昵称、头像、登录按钮文字） */
    private fun updateHeaderView() {
        if (UserManager.instance.isLoggedIn()) {
            // A null nickname or avatar URL becomes an empty string; an empty URL falls back to
            // the bundled default avatar.
            mBinding.tvNickname.text = UserManager.instance.getNickname() ?: ""
            val avatarUrl = UserManager.instance.getAvatarUrl() ?: ""
            if (avatarUrl.isEmpty()) {
                mBinding.ivAvatar.setImageResource(R.drawable.ic_head_empty_default)
            } else {
                ImageLoader.loadAvatar(this, avatarUrl, mBinding.ivAvatar)
            }
            mBinding.btnLogin.text = "退出登录"
        } else {
            mBinding.tvNickname.text = getString(R.string.user_info_tips)
            mBinding.ivAvatar.setImageResource(R.drawable.ic_default_head_normal)
            mBinding.btnLogin.text = getString(R.string.go_login)
            // When signed out the device list is emptied, so a list from an earlier session is not
            // left showing.
            if (listFragment != null) {
                listFragment!!.showDevices(null)
            }
        }
        updateVipInfo()
    }

    /** 更新 VIP 信息（有效期、标签文字颜色、头像背景等） */
    private fun updateVipInfo() {
        // Called from delayed coroutines and network callbacks, so it returns early once the
        // lifecycle has reached DESTROYED.
        if (!isLifecycleCreated) return

        mBinding.tvVipExpire.text = FilmLabelProvider.provider.label()
        if (isVipUser) {
            mBinding.tvSportVipDesc.text = SportLabelProvider.label()
        }

        val session = SportRefresher.session
        // The divisor 24*60*60 below treats this difference as seconds. Example: end 400*86400
        // after start gives 400 days, above 365, so the text turns #FFBD8D; 100 days gives
        // white_60. A negative difference shows the avatar label and the VIP background; a start
        // of 0 with a non-negative difference also uses #FFBD8D.
        val remainTime = session.endTime() - session.startTime()

        if (remainTime >= 0) {
            mBinding.ivAvatarLabel.setVisible(false)

            if (session.startTime() > 0) {
                val days = remainTime * 1.0f / (24 * 60 * 60)
                if (days > 365f) {
                    mBinding.tvVipExpire.setTextColor(Color.parseColor("#FFBD8D"))
                } else {
                    mBinding.tvVipExpire.setTextColor(
                        ColorResources.getColor(this, R.color.white_60)
                    )
                }
            } else {
                mBinding.tvVipExpire.setTextColor(Color.parseColor("#FFBD8D"))
            }

            ImageLoader.load(this, R.drawable.bg_normal, mBinding.ivAvatarBg)
        } else {
            mBinding.ivAvatarLabel.setVisible(true)
            mBinding.tvVipExpire.setTextColor(Color.parseColor("#FFBD8D"))
            ImageLoader.load(this, R.drawable.bg_vip, mBinding.ivAvatarBg)
        }

        if (isVipUser) {
            // Shadows the film remainTime; here the end time is measured from NetworkMonitor's
            // last update time instead of the session start. Example: 30 days left gives white_60,
            // over 365 gives #86EFAC, a last update time of 0 gives white_100.
            val remainTime = session.endTime() - NetworkMonitor.instance.lastUpdateTime()
            if (remainTime >= 0) {
                if (NetworkMonitor.instance.lastUpdateTime() > 0) {
                    val days = remainTime * 1.0f / (24 * 60 * 60)
                    if (days > 365f) {
                        mBinding.tvSportVipDesc.setTextColor(Color.parseColor("#86EFAC"))
                    } else {
                        mBinding.tvSportVipDesc.setTextColor(
                            ColorResources.getColor(this, R.color.white_60)
                        )
                    }
                } else {
                    mBinding.tvSportVipDesc.setTextColor(
                        ColorResources.getColor(this, R.color.white_100)
                    )
                }
            } else {
                mBinding.tvSportVipDesc.setTextColor(Color.parseColor("#86EFAC"))
            }
        }
    }

    /** 显示当前设备ID */
    private fun showDeviceId() {
        val deviceId = DeviceId.get(this)
        // An empty id shows 未知 rather than a blank value.
        if (deviceId.isNotEmpty()) {
            mBinding.tvDeviceId.text = "当前设备ID: $deviceId"
        } else {
            mBinding.tvDeviceId.text = "当前设备ID: 未知"
        }
    }

    // ==================== 登出确认弹窗 ====================

    /**
     * 显示或关闭登出确认弹窗
     *
     * @return 弹窗已关闭返回 true，已显示返回 false
     */
    private fun toggleLogoutDialog(): Boolean {
        // A second press while the dialog is added closes it instead of showing it again.
        if (logoutDialog != null && logoutDialog!!.isAdded) {
            logoutDialog!!.dismissAllowingStateLoss()
            return true
        }

        // The dialog and its callback are made once and reused on later presses.
        if (logoutDialog == null) {
            logoutDialog = LogoutDialog.newInstance()
            logoutDialog?.setCallback(object : LogoutDialog.Callback {
                override fun onConfirm() {
                    performLogout()
                }

                override fun cancel() {
                    // no-op
                }
            })
        }

        logoutDialog?.showDialog(supportFragmentManager, "LogoutDialog")
        return false
    }

    /**
     * 执行登出操作
     *
     * 无论成功或失败都会处理页面退出，失败时显示提示
     */
    private fun performLogout() {
        ULiveTvDataRepository.getInstance().logout(object : DataCallback<Any> {
            override fun onSuccess(any: Any?) {
                // Both outcomes hide Loading and call handleExit, so the page is left whether or
                // not the server logout succeeds; only success writes this preference flag.
                PreferenceStore.put("has_self_build_success_recent", true)
                Loading.hide()
                handleExit()
            }

            override fun onFail(code: Int, msg: String?) {
                Loading.hide()
                // A null or blank server message falls back to the fixed text.
                val message = msg?.takeIf { it.isNotBlank() } ?: "网络异常，已清除本地登录，请重新登录"
                ToastUtils.show(message)
                handleExit()
            }
        })
    }

    /**
     * 处理登出后的页面返回
     *
     * 如果是离线渠道，显示退出提示对话框；否则直接关闭当前页
     */
    private fun handleExit() {
        // Offline-channel users get an exit dialog instead of the page simply closing.
        if (UserManager.instance.isOfflineChannel()) {
            Logger.log("UserInfoActivity: 离线渠道退出登录，显示退出提示对话框")
            ExitDialogs.instance.dialog().showDialog(supportFragmentManager, "LogoutExitDialog")
        } else {
            finish()
        }
    }

    /** Lifecycle.State.CREATED 以上状态 */
    private val isLifecycleCreated: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)

    // ==================== ViewBinding 工厂 ====================

    private class ActivityBindingFactory : (ComponentActivity) -> ActivityUserInfoBinding {
        override fun invoke(activity: ComponentActivity): ActivityUserInfoBinding {
            // Binds the already-set content view, so the layout passed to BaseKtActivity must be
            // in place before mBinding is first read.
            return ActivityUserInfoBinding.bind(ViewBindingUtils.findRootView(activity))
        }
    }
}
