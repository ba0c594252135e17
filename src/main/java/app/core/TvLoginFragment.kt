/*
 * Runs an email login flow that shows one of three child views of the root at a time: email entry,
 * password login, or password setup with a verification code. The checkEmail result arrives
 * through emailRegisteredData and picks the password view for registered emails or the setup view
 * for new ones. The email and hasRegistered fields carry that result to the later views and their
 * callbacks.
 */
package app.core

import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.databinding.UserFragmentTvLoginBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TvLoginFragment :
    BaseViewModelFragment<LoginViewModel>(R.layout.user_fragment_tv_login) {

    private val mBinding by viewBinding { fragment: Fragment ->
        UserFragmentTvLoginBinding.bind(fragment.requireView())
    }

    /**
     * email holds the address last confirmed in the email view. hasRegistered holds the latest
     * emailRegisteredData answer, which picks the setup mode and the back target.
     */
    private var email = ""
    private var hasRegistered = false

    override fun initView(view: View) {
        showEmailView()
    }

    override fun observeData() {
        Logger.debug("发送邮箱验证码initViewObservable")
        viewModel.emailRegisteredData().observe(this) {
            hasRegistered = it
            if (hasRegistered) {
                showPwdView()
            } else if (UserManager.getInstance().isLogin) {
                ToastUtils.show("账户错误")
            } else {
                showSetPwdView()
            }
        }

        viewModel.sendCodeSuccessData().observe(this) {
            mBinding.setPwdView.showSendMsgSuccessTips()
        }
    }

    private fun hideAllLoginViews() {
        val size = mBinding.root.childCount
        for (index in 0 until size) {
            val v: View = mBinding.root.getChildAt(index)
            v.setVisible(false)
        }
    }

    @SuppressLint("RepeatOnLifecycleWrongUsage")
    fun showEmailView() {
        // Returns early only when the fragment is not visible and no user is logged in; for a
        // logged-in user, the email view is shown whatever the visibility.
        if (!isVisible && !UserManager.getInstance().isLogin) {
            return
        }
        hideAllLoginViews()
        mBinding.emailView.setVisible(true)
        mBinding.emailView.doneCallback = {
            email = it
            viewModel.checkEmail(email)
        }
        // Waits 400 ms, then requests focus on the email view each time the lifecycle enters
        // RESUMED, for as long as lifecycleScope lives.
        lifecycleScope.launch {
            delay(400)
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mBinding.emailView.requestFocus()
            }
        }
    }

    fun showPwdView() {
        if (!isVisible) {
            return
        }

        hideAllLoginViews()
        mBinding.pwdView.setVisible(true)
        mBinding.pwdView.updatePasswordMask()
        mBinding.pwdView.email = email
        mBinding.pwdView.backCallback = {
            showEmailView()
        }
        mBinding.pwdView.forgetPwdCallback = {
            showSetPwdView()
        }
        mBinding.pwdView.loginCallback = { pwd ->
            viewModel.loginByPassword(email, pwd)
        }
    }

    fun showSetPwdView() {
        if (!isVisible) {
            return
        }

        hideAllLoginViews()
        mBinding.setPwdView.setVisible(true)
        mBinding.setPwdView.requestPwdFocusWhenAttached()

        // A code is sent on entry only when no countdown is running, so returning to this view
        // during a countdown sends no new code.
        if (!mBinding.setPwdView.isCountdownRunning()) {
            viewModel.sendVerifyCode(email)
        }

        mBinding.setPwdView.setEmail(email)
        mBinding.setPwdView.setHasRegister(hasRegistered)
        mBinding.setPwdView.loginCallback = { pwd, verCode, inviteNo ->
            viewModel.setPasswordAndLogin(!hasRegistered, pwd, verCode, email, inviteNo)
        }

        mBinding.setPwdView.resendCallback = {
            viewModel.sendVerifyCode(email)
        }

        mBinding.setPwdView.backCallback = {
            if (hasRegistered) {
                showPwdView()
            } else {
                showEmailView()
            }
        }
    }

    override fun onDestroyView() {
        if (isVisible) {
            mBinding.setPwdView.resetCountdown()
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A logged-in user who has entered no email here is sent back to the email view on each
        // resume.
        if (UserManager.getInstance().isLogin && email.isEmpty()) {
            showEmailView()
        }
    }
}
