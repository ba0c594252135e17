/*
 * Shows the password-setting step as a scroll view: it inflates its layout, steers D-pad focus
 * between the password, confirm, code and invite fields and the buttons, and checks the input when
 * the login button is clicked before passing it to loginCallback. The notRegistered flag is set
 * through setHasRegister and is shared by the invite field's visibility, the key-listener routing,
 * the nextFocus ids and the login label. The resend countdown is a Runnable posted on this view
 * once a second. showSendMsgSuccessTips or startCountdown starts it, and resetCountdown or
 * detaching stops it. canResend blocks resend clicks while it runs.
 */
package com.zensatro.livestream.iptv.user.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import app.core.ToastUtils
import app.core.ValidationUtils
import app.core.ViewExtensions
import com.dianshijia.scale.ScaleButton
import com.dianshijia.scale.ScaleEditView
import com.dianshijia.scale.ScaleTextView
import com.zensatro.livestream.iptv.user.R

/**
 * 设置密码步骤
 */
class LoginSetPwdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    /**
     * Receives the trimmed password, the trimmed six-character code, and the invite number (0 when
     * the invite field is blank).
     */
    var loginCallback: ((pwd: String, msgCode: String, inviteNo: Int) -> Unit)? = null
    var resendCallback: (() -> Unit)? = null
    var backCallback: (() -> Unit)? = null

    private val editPwd by lazy { findViewById<ScaleEditView>(R.id.edit_pwd) }
    private val editAgainPwd by lazy { findViewById<ScaleEditView>(R.id.edit_again_pwd) }
    private val editMsgCode by lazy { findViewById<ScaleEditView>(R.id.edit_msg_code) }
    private val editInviteNo by lazy { findViewById<ScaleEditView>(R.id.edit_invite_no) }
    private val tvEmail by lazy { findViewById<ScaleTextView>(R.id.tv_email) }
    private val tvSendMsgSuccessTips by lazy { findViewById<ScaleTextView>(R.id.tv_send_msg_success_tips) }
    private val btnLogin by lazy { findViewById<ScaleButton>(R.id.btn_login) }
    private val btnResend by lazy { findViewById<ScaleButton>(R.id.btn_resend) }
    private val btnBack by lazy { findViewById<ScaleButton>(R.id.btn_back) }
    private val btnToggleMask by lazy { findViewById<ScaleButton>(R.id.btn_toggle_mask) }

    /**
     * Becomes false in startCountdown and true again in resetCountdown; while false, a resend
     * click only shows a toast.
     */
    private var canResend = true
    private var countdownRunning = false
    /**
     * Seconds elapsed in the countdown; the resend label shows maxCountdownSeconds minus this, so
     * after 15 ticks it reads 45s.
     */
    private var countdownTicks = 0
    /**
     * True after setHasRegister(false); it decides whether the invite field is shown and where
     * focus goes next to and from the login button.
     */
    private var notRegistered = false
    private var passwordMasked = true
    private val maskTransformation = PasswordMaskTransformation()
    private val maxCountdownSeconds = 60
    /**
     * While an edit field holds focus the three action buttons are made unfocusable, so D-pad
     * moves stay among the fields; the mask toggle is kept reachable.
     */
    private val editFocusListener = OnFocusChangeListener { v, hasFocus ->
        setButtonsFocusable(!hasFocus)
        if (hasFocus) scrollToView(v)
    }
    private val buttonFocusListener = OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) scrollToView(v)
    }

    /**
     * Each run counts one tick, and updateResendText posts it again, forming a one-second loop
     * that ends at maxCountdownSeconds.
     */
    private val countdownTask = Runnable {
        countdownTicks++
        updateResendText()
    }

    init {
        isFillViewport = true
        isFocusable = false
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        overScrollMode = OVER_SCROLL_NEVER
        // The lazy view lookups search the inflated children, so they must not be touched before
        // this inflate attaches the layout to this view.
        LayoutInflater.from(context).inflate(R.layout.view_login_set_pwd, this, true)
        btnLogin.isFocusableInTouchMode = true
        btnResend.isFocusableInTouchMode = true
        btnBack.isFocusableInTouchMode = true
        btnToggleMask.isFocusableInTouchMode = true

        editPwd.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Right jumps to the mask toggle only when the cursor is at the end of the text;
                // elsewhere it moves the cursor as usual.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && editPwd.text.toString().length == editPwd.selectionEnd) {
                    btnToggleMask.requestFocus()
                    return@setOnKeyListener true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    editAgainPwd.requestFocus()
                    return@setOnKeyListener true
                }
            }
            false
        }

        editAgainPwd.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Right at the end of the text is consumed, so focus cannot leave the field
                // sideways.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && editAgainPwd.text.toString().length == editAgainPwd.selectionEnd) {
                    return@setOnKeyListener true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    editMsgCode.requestFocus()
                    return@setOnKeyListener true
                }
            }
            false
        }

        btnToggleMask.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    editAgainPwd.requestFocus()
                    return@setOnKeyListener true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    editPwd.requestFocus()
                    return@setOnKeyListener true
                }
            }
            false
        }

        editMsgCode.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && editMsgCode.text.toString().length == editMsgCode.selectionEnd) {
                    return@setOnKeyListener true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Buttons are made focusable again before moving to login, because
                    // editFocusListener turned them off while a field had focus.
                    if (notRegistered) {
                        editInviteNo.requestFocus()
                    } else {
                        setButtonsFocusable(true)
                        btnLogin.requestFocus()
                    }
                    return@setOnKeyListener true
                }
            }
            false
        }

        editInviteNo.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    editMsgCode.requestFocus()
                    return@setOnKeyListener true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    setButtonsFocusable(true)
                    btnLogin.requestFocus()
                    return@setOnKeyListener true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && editInviteNo.text.toString().length == editInviteNo.selectionEnd) {
                    return@setOnKeyListener true
                }
            }
            false
        }

        // The checks run in order, and the first failure shows a toast and stops: blank fields,
        // fewer than 8 characters, ValidationUtils' rule, a mismatch, a code that is not 6
        // characters, then the invite number. Input is trimmed first, so " 12345678 " counts as 8
        // characters.
        btnLogin.setOnClickListener {
            val pwd = editPwd.text.toString().trim()
            val againPwd = editAgainPwd.text.toString().trim()
            if (pwd.isEmpty() || againPwd.isEmpty()) {
                ToastUtils.show("密码不能为空")
                return@setOnClickListener
            }
            if (pwd.length < 8) {
                ToastUtils.show("密码至少8位")
                return@setOnClickListener
            }
            if (!ValidationUtils.isValidPassword(pwd)) {
                ToastUtils.show("密码格式有误，请重新设置")
                return@setOnClickListener
            }
            if (pwd != againPwd) {
                ToastUtils.show("两次输入的密码不一致,请重新输入")
                return@setOnClickListener
            }
            val msgCode = editMsgCode.text.toString().trim()
            if (msgCode.length != 6) {
                ToastUtils.show("验证码错误，请重新输入!")
                return@setOnClickListener
            }

            // A blank field yields 0 and passes; text such as "12a" yields null and is rejected.
            val inviteNo = parseInviteNo()
            if (inviteNo == null) {
                ToastUtils.show("邀请码格式有误，请重新输入")
                return@setOnClickListener
            }

            loginCallback?.invoke(pwd, msgCode, inviteNo)
        }
        btnLogin.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Up goes back to whichever field sits above login in the current layout: the
                // invite field for new accounts, otherwise the code field.
                if (notRegistered) editInviteNo.requestFocus() else editMsgCode.requestFocus()
                return@setOnKeyListener true
            }
            false
        }

        btnBack.setOnClickListener {
            backCallback?.invoke()
        }

        btnResend.setOnClickListener {
            if (!canResend) {
                ToastUtils.show("发送频繁，请稍后再试!")
                return@setOnClickListener
            }
            // A click only invokes the callback; the countdown starts separately through
            // showSendMsgSuccessTips or startCountdown.
            resendCallback?.invoke()
        }

        btnToggleMask.setOnClickListener {
            passwordMasked = !passwordMasked
            updatePasswordMask()
        }

        btnLogin.onFocusChangeListener = buttonFocusListener
        btnResend.onFocusChangeListener = buttonFocusListener
        btnBack.onFocusChangeListener = buttonFocusListener
        // Applies the initial masked state and the focus ids for the registered layout, since
        // notRegistered starts false.
        updatePasswordMask()
        updateFocusOrder()
    }

    /**
     * Touch-mode focusability follows the argument too: set true, it would make a button focusable
     * again. The mask toggle is always left focusable so it can be reached from editPwd.
     */
    fun setButtonsFocusable(focusable: Boolean) {
        btnLogin.isFocusable = focusable
        btnLogin.isFocusableInTouchMode = focusable
        btnResend.isFocusable = focusable
        btnResend.isFocusableInTouchMode = focusable
        btnBack.isFocusable = focusable
        btnBack.isFocusableInTouchMode = focusable
        btnToggleMask.isFocusable = true
        btnToggleMask.isFocusableInTouchMode = true
    }

    fun requestPwdFocusWhenAttached() {
        // When the view is not attached this does nothing; posting defers the focus request until
        // after pending layout work.
        if (!ViewExtensions.isAttached(this)) return
        editPwd.post { editPwd.requestFocus() }
    }

    fun isCountdownRunning(): Boolean = countdownRunning

    fun setCountdownIng(running: Boolean) {
        // Changes only the flag; it neither posts nor removes the countdown task.
        countdownRunning = running
    }

    fun setEmail(email: String) {
        tvEmail.text = email
    }

    fun setHasRegister(hasRegister: Boolean) {
        notRegistered = !hasRegister
        // 仅未注册账号才展示邀请码输入框
        ViewExtensions.setVisible(editInviteNo, notRegistered)
        if (!notRegistered) {
            // Clearing the hidden invite field makes parseInviteNo return 0 for registered
            // accounts.
            editInviteNo.text?.clear()
        }
        updateFocusOrder()
        btnLogin.text = if (hasRegister) "登录" else "创建账户并登录"
    }

    fun parseInviteNo(): Int? {
        val text = editInviteNo.text.toString().trim()
        if (text.isEmpty()) return 0
        // " 12 " gives 12 and "007" gives 7, while non-digits or values outside the Int range give
        // null.
        return text.toIntOrNull()
    }

    fun scrollToView(view: View) {
        // Posted so that the view has its laid-out size; the rectangle is in the view's own
        // coordinates and asks the scrolling parent to bring it on screen.
        post {
            view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), false)
        }
    }

    fun showSendMsgSuccessTips() {
        ViewExtensions.setVisible(tvSendMsgSuccessTips, true)
        startCountdown()
    }

    fun startCountdown() {
        canResend = false
        countdownRunning = true
        // The first tick comes after one second, and the label keeps its text until then.
        postDelayed(countdownTask, 1000)
    }

    fun resetCountdown() {
        // Removing the pending task stops the loop, so a reset in the middle of the countdown does
        // not leave a tick to fire later.
        removeCallbacks(countdownTask)
        countdownTicks = 0
        canResend = true
        countdownRunning = false
        btnResend.text = "重新发送"
    }

    fun updateFocusOrder() {
        // These ids match the key-listener routing and serve focus moves that the listeners do not
        // consume.
        if (notRegistered) {
            editMsgCode.nextFocusDownId = R.id.edit_invite_no
            editInviteNo.nextFocusDownId = R.id.btn_login
            btnLogin.nextFocusUpId = R.id.edit_invite_no
        } else {
            editMsgCode.nextFocusDownId = R.id.btn_login
            editInviteNo.nextFocusDownId = View.NO_ID
            btnLogin.nextFocusUpId = R.id.edit_msg_code
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateResendText() {
        // At tick 59 the label reads 1s; at tick 60 the countdown resets, and resending is allowed
        // again without another post.
        if (countdownTicks >= maxCountdownSeconds) {
            resetCountdown()
            return
        }
        btnResend.text = "${maxCountdownSeconds - countdownTicks}s后可重发"
        postDelayed(countdownTask, 1000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending tick so the task does not run after the view leaves the window.
        removeCallbacks(countdownTask)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // All four edit fields share one focus listener, which toggles button focusability and
        // scrolls the field into view.
        editPwd.onFocusChangeListener = editFocusListener
        editAgainPwd.onFocusChangeListener = editFocusListener
        editMsgCode.onFocusChangeListener = editFocusListener
        editInviteNo.onFocusChangeListener = editFocusListener
    }

    /**
     * Both password fields get the same transformation. The cursor is moved to the end after the
     * swap, and the toggle's label is taken from string resources.
     */
    fun updatePasswordMask() {
        val transformation = if (passwordMasked) {
            maskTransformation
        } else {
            HideReturnsTransformationMethod.getInstance()
        }
        editPwd.transformationMethod = transformation
        editAgainPwd.transformationMethod = transformation
        editPwd.setSelection(editPwd.text?.length ?: 0)
        editAgainPwd.setSelection(editAgainPwd.text?.length ?: 0)
        btnToggleMask.text = if (passwordMasked) {
            context.getString(R.string.login_pwd_mask_off)
        } else {
            context.getString(R.string.login_pwd_mask_on)
        }
    }

    /**
     * Replaces the default password display with a sequence in which every character shows as '*'.
     */
    class PasswordMaskTransformation : PasswordTransformationMethod() {
        override fun getTransformation(source: CharSequence?, view: View?): CharSequence {
            return MaskedCharSequence(source ?: "")
        }
    }

    /**
     * Keeps the length of the source but returns '*' at every index; subSequence(2, 5) gives "***"
     * whatever the source holds.
     */
    class MaskedCharSequence(private val source: CharSequence) : CharSequence {
        override fun get(index: Int): Char = '*'

        override val length: Int
            get() = source.length

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            return CharArray(endIndex - startIndex) { '*' }.let { String(it) }
        }
    }
}
