/*
 * Runs a TV login screen that holds two tab fragments in one container and switches between them
 * with the tab bar, clicks or D-pad keys. A login result from the view model sets loginSucceeded,
 * which blocks keys and Back; after a three-second delay the screen finishes with RESULT_OK and
 * may open the gifts page or another route. In email mode only tab index 1 is shown, and
 * horizontal keys never switch tabs. currentTab, the focusability of both tabs and their selected
 * state are shared by the key handling, the click listeners and switchTab, so a change to one must
 * keep the others in step.
 */
package com.zensatro.livestream.iptv.user.login

import android.annotation.SuppressLint
import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewParent
import androidx.activity.viewModels
import app.core.AnalyticsTracker
import app.core.BaseViewModel
import app.core.BaseViewModelFragment
import app.core.LoginViewModel
import app.core.QrLoginFragment
import app.core.TvLoginFragment
import app.core.UserManager
import app.core.UserSessionHolder
import app.core.ResourceUtils
import by.kirich1409.viewbindingdelegate.viewBinding
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.common.bean.RegisterJfDetail
import com.zensatro.livestream.iptv.common.event.LoginStatusChangeEvent
import com.zensatro.livestream.iptv.common.loading.PagLoadingView
import com.zensatro.livestream.iptv.common.model.bean.LoginData
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.databinding.UserActivityLoginBinding
import com.therouter.TheRouter
import app.core.Logger

@Suppress("DEPRECATION")
class LoginActivity : BaseKtActivity(R.layout.user_activity_login) {
    private val loginFrom by lazy { intent?.getStringExtra("loginfrom") ?: "" }
    private val mBinding by viewBinding(UserActivityLoginBinding::bind)
    private val loginViewModel by viewModels<LoginViewModel>()

    /**
     * Both fragments are created once and reused, so each tab switch puts the same instance back
     * into the container.
     */
    private val tabOneFragment = QrLoginFragment()
    private val tabTwoFragment = TvLoginFragment()

    private var currentFragment: BaseViewModelFragment<*>? = null
    /**
     * -1 means no tab is shown yet, so the first switchTab call, with 0 or 1, is never skipped by
     * its equality guard.
     */
    private var currentTab = -1
    /**
     * Set in onLoginSuccess and never reset, so it stays true for the rest of the activity,
     * covering the delay before finish.
     */
    private var loginSucceeded = false
    /**
     * Stays null until registerDetailLiveData emits; while it is null, openGiftsPage does not
     * navigate.
     */
    private var registerJfDetail: RegisterJfDetail? = null

    /**
     * 页面名称
     */
    override fun getPageName(): String = "login"

    override fun getViewModel(): BaseViewModel = loginViewModel

    override fun getLoadingView(): PagLoadingView = mBinding.loadView

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Consumes every key, down or up, once login has succeeded, so no focus move or tab switch
        // can happen while the delayed finish is pending.
        if (loginSucceeded) return true
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // 内容区内按上时焦点回到 Tab
                    val focused = currentFocus
                    if (focused is View) {
                        // Walks every ancestor up to the root; the focused view counts as content
                        // only if contentPanel is an ancestor and tabBar is not.
                        var parent: ViewParent? = focused.parent
                        var inContentPanel = false
                        var inTabBar = false
                        while (parent != null) {
                            if (parent === mBinding.contentPanel) inContentPanel = true
                            if (parent === mBinding.tabBar) inTabBar = true
                            parent = parent.parent
                        }
                        if (inContentPanel && !inTabBar) {
                            // Both tabs are made focusable again because the LEFT and RIGHT
                            // branches leave the tab they moved away from unfocusable.
                            mBinding.tabSecond.isFocusable = true
                            mBinding.tabFirst.isFocusable = true
                            if (currentTab == 1) mBinding.tabSecond.requestFocus() else mBinding.tabFirst.requestFocus()
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // 避免在密码眼睛按钮获取焦点时拦截方向键
                    if (currentFocus?.id == R.id.btn_toggle_mask) return false
                    // In email mode only tab index 1 exists, so LEFT falls to normal dispatch.
                    if (UserManager.getInstance().isEmailMode()) return false
                    if (mBinding.tabSecond.isFocused) {
                        switchTab(0)
                        mBinding.tabFirst.isFocusable = true
                        mBinding.tabFirst.requestFocus()
                        // The tab just left is made unfocusable, so default focus search cannot
                        // land on it until an UP press from the content makes it focusable again.
                        mBinding.tabSecond.isFocusable = false
                        return true
                    }
                    // 第二个 Tab 的内容区按左时切回第一个 Tab
                    val focused = currentFocus
                    if (focused is View) {
                        var parent: ViewParent? = focused.parent
                        var inTabBar = false
                        var inContentPanel = false
                        while (parent != null) {
                            if (parent === mBinding.tabBar) inTabBar = true
                            if (parent === mBinding.contentPanel) inContentPanel = true
                            parent = parent.parent
                        }
                        // This applies only in tab 1's content; in tab 0's content, LEFT goes to
                        // normal dispatch.
                        if (inContentPanel && !inTabBar && currentTab == 1) {
                            switchTab(0)
                            mBinding.tabFirst.isFocusable = true
                            mBinding.tabFirst.requestFocus()
                            mBinding.tabSecond.isFocusable = false
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (UserManager.getInstance().isEmailMode()) return false
                    // RIGHT switches tabs only when tab 0 itself has focus; from the content area
                    // it goes to normal dispatch.
                    if (mBinding.tabFirst.isFocused) {
                        switchTab(1)
                        mBinding.tabSecond.isFocusable = true
                        mBinding.tabSecond.requestFocus()
                        mBinding.tabFirst.isFocusable = false
                        return true
                    }
                }
            }
        }
        // Key-up events and any key not consumed above take the normal dispatch path.
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        // Back is ignored while a login finish is pending, so the delayed routing always runs.
        if (loginSucceeded) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // routeAfterLogin reads UserSessionHolder before calling finish(), so clearing it here
        // comes after that read.
        UserSessionHolder.clear()
    }

    override fun onStop() {
        super.onStop()
        // onStop runs each time the screen leaves view, so the quit log can be sent more than once
        // per activity instance.
        uploadQuitLog()
    }

    override fun initView() {
        val isEmailLogin = UserManager.getInstance().isEmailMode()
        if (isEmailLogin) {
            mBinding.tabFirst.visibility = View.GONE
            mBinding.tabSecond.text = "请输入您的账号"
            mBinding.tabSecond.isSelected = true

            // The focus request is posted to run after layout, while switchTab commits the
            // fragment right away.
            mBinding.tabSecond.post { focusSecondTab() }
            switchTab(1)
        } else {
            mBinding.tabFirst.visibility = View.VISIBLE
            mBinding.tabFirst.isSelected = true
            mBinding.tabSecond.isSelected = false

            mBinding.tabFirst.post { focusFirstTab() }
            switchTab(0)
        }
        mBinding.tabFirst.setOnClickListener {
            switchTab(0)
            mBinding.tabFirst.isSelected = true
            mBinding.tabSecond.isSelected = false
        }
        mBinding.tabSecond.setOnClickListener {
            switchTab(1)
            mBinding.tabSecond.isSelected = true
            if (mBinding.tabFirst.visibility == View.VISIBLE) mBinding.tabFirst.isSelected = false
        }
        // When a tab loses focus it is kept selected and rechecked 50 ms later by
        // restoreSelectionState.
        mBinding.tabFirst.setOnFocusChangeListener { v, hasFocus -> if (!hasFocus) scheduleDeselect(v) }
        mBinding.tabSecond.setOnFocusChangeListener { v, hasFocus -> if (!hasFocus) scheduleDeselect(v) }
    }

    private fun focusSecondTab() {
        mBinding.tabSecond.requestFocus()
    }

    private fun focusFirstTab() {
        mBinding.tabFirst.requestFocus()
    }

    override fun observeData() {
        loginViewModel.registerDetailLiveData.observe(this) { registerJfDetail = it }
        // Every emission counts as a success, a null one included; the LoginData value itself is
        // not read.
        loginViewModel.loginDataLiveData.observe(this) { onLoginSuccess(it) }
    }

    fun selectSecondTab() {
        switchTab(1)
        mBinding.tabSecond.isFocusable = true
        mBinding.tabSecond.requestFocus()
        if (mBinding.tabFirst.visibility == View.VISIBLE) {
            mBinding.tabFirst.isFocusable = false
            mBinding.tabFirst.isSelected = false
        }
        mBinding.tabSecond.isSelected = true
    }

    private fun onLoginSuccess(data: LoginData?) {
        loginSucceeded = true
        app.core.EventBusHelper.post(LoginStatusChangeEvent())
        // The register check comes first, then account login; each branch waits 3000 ms before
        // finishing.
        when {
            UserManager.getInstance().isRegisterSuccess() -> {
                app.core.MainThreadExecutor.getInstance().postDelayed(
                    {
                        finishAfterLoginWithResult()
                    },
                    3000
                )
            }

            UserManager.getInstance().isAccountLogin() -> {
                app.core.MainThreadExecutor.getInstance().postDelayed(
                    {
                        routeAfterLogin()
                    },
                    3000
                )
            }

            else -> {
                app.core.MainThreadExecutor.getInstance().postDelayed(
                    {
                        finishWithResult()
                    },
                    3000
                )
            }
        }
    }

    private fun finishWithResult() {
        openGiftsPage()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Differs from finishWithResult only in calling setResult before openGiftsPage; both finish
     * the activity.
     */
    private fun finishAfterLoginWithResult() {
        setResult(Activity.RESULT_OK)
        openGiftsPage()
        finish()
    }

    /**
     * Both paths set the result and finish: the screen that asked gets it, and Back from the next page returns there.
     */
    private fun routeAfterLogin() {
        // Non-VIP users go to the activation-code route and skip the gifts page; VIP users get the
        // gifts page and then the main route.
        val isVip = UserSessionHolder.isVip()
        if (!isVip) {
            Logger.log("LoginActivity: 登录成功但非 VIP，跳转到激活码页面")
            TheRouter.build("setting/jhm").navigation(this)
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            Logger.log("LoginActivity: 登录成功且为 VIP，跳转到主页")
            setResult(Activity.RESULT_OK)
            openGiftsPage()
            TheRouter.build("main").navigation(this)
            finish()
        }
    }

    private fun openGiftsPage() {
        // No page opens when the gift is already claimed or no registration detail has arrived.
        if (UserManager.getInstance().hasClaimedGift()) return
        registerJfDetail?.let {
            // The four fields of the stored detail are passed on as extras under fixed keys.
            TheRouter.build("user/giftsJf")
                .withInt("key_jf", it.activePoint)
                .withInt("key_day", it.exchangeDuration)
                .withLong("key_id", it.exchangeId)
                .withInt("key_exchange_jf", it.exchangePoint)
                .navigation(this)
        }
    }

    private fun switchTab(index: Int) {
        // The guard keeps the container from being replaced again, for example when tab 1 is
        // clicked in email mode after initView has already shown it.
        if (currentTab == index) return
        currentFragment = if (index == 0) tabOneFragment else tabTwoFragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.frg_container, currentFragment!!)
            .commit()
        currentTab = index
        mBinding.tabBar.currTabIndex = index
        // In email mode the hidden first tab's selection is left untouched.
        if (mBinding.tabFirst.visibility == View.VISIBLE) mBinding.tabFirst.isSelected = index == 0
        mBinding.tabSecond.isSelected = index == 1
    }

    private fun scheduleDeselect(view: View) {
        // For example, if focus moves from tabFirst into the content, tabBar lacks focus 50 ms
        // later, so tabFirst stays selected as the active tab; if focus moves to tabSecond, it is
        // deselected.
        view.isSelected = true
        mBinding.tabBar.postDelayed({ restoreSelectionState(view) }, 50L)
    }

    private fun restoreSelectionState(view: View) {
        if (mBinding.tabBar.hasFocus()) {
            view.isSelected = false
        }
    }

    private fun uploadQuitLog() {
        // Any exception thrown while building the params or tracking is caught and dropped, so
        // onStop is not interrupted.
        try {
            val params = hashMapOf(
                "email_type" to ResourceUtils.choose(UserManager.getInstance().isNewUser(), "新用户注册", "老用户登录"),
                "email_information" to (UserManager.getInstance().getEmail() ?: ""),
                "log_type" to (UserManager.getInstance().getLoginType() ?: ""),
                "login_state" to ResourceUtils.choose(UserManager.getInstance().isLoggedIn(), "是", "否")
            )
            AnalyticsTracker.track("log_quit", params)
        } catch (e: Exception) {
        }
    }
}
