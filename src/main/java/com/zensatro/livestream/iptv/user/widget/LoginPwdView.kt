/*
 * Inflates the password step, shows the e-mail it is given, and turns its buttons into callbacks
 * for the host: login with the trimmed password, forgot password, or back. The toggle button flips
 * passwordMasked. updatePasswordMask then redraws the field, the caret and the toggle's label from
 * that flag. The host sets email and the callbacks; nothing here calls the network.
 */
package com.zensatro.livestream.iptv.user.widget

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ToastUtils
import com.dianshijia.scale.ScaleButton
import com.dianshijia.scale.ScaleEditView
import com.zensatro.livestream.iptv.user.R

/** The login tab's password step for a registered e-mail: log in, forgot password, or back. */
class LoginPwdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    var backCallback: (() -> Unit)? = null
    var forgetPwdCallback: (() -> Unit)? = null
    var loginCallback: ((String) -> Unit)? = null
    /**
     * Each assignment also writes the address to tv_email, so the shown text follows the property.
     */
    var email: String = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.tv_email).text = value
        }
    private val editPwd: ScaleEditView
    private val btnToggleMask: ScaleButton
    /**
     * True means hidden; updatePasswordMask reads it to choose both the field's transformation and
     * the toggle's label.
     */
    private var passwordMasked = true

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_login_pwd, this, true)
        editPwd = findViewById(R.id.edit_login_pwd)
        btnToggleMask = findViewById(R.id.btn_toggle_mask)
        btnToggleMask.setOnClickListener {
            passwordMasked = !passwordMasked
            updatePasswordMask()
        }
        findViewById<ScaleButton>(R.id.btn_login).setOnClickListener {
            val pwd = editPwd.text.toString().trim()
            // A blank or all-space password stops here with a toast and never reaches
            // loginCallback.
            if (pwd.isEmpty()) ToastUtils.show("密码不能为空") else loginCallback?.invoke(pwd)
        }
        findViewById<ScaleButton>(R.id.btn_forget).setOnClickListener { forgetPwdCallback?.invoke() }
        findViewById<ScaleButton>(R.id.btn_back).setOnClickListener { backCallback?.invoke() }
    }

    /** Masks the password with '*' as the set-password form does, or shows it. */
    fun updatePasswordMask() {
        editPwd.transformationMethod = if (passwordMasked) LoginSetPwdView.PasswordMaskTransformation()
            else HideReturnsTransformationMethod.getInstance()
        // Changing the transformation keeps the text; this puts the caret after its last character
        // so typing continues at the end, and a null text gives 0.
        editPwd.setSelection(editPwd.text?.length ?: 0)
        btnToggleMask.text = context.getString(if (passwordMasked) R.string.login_pwd_mask_off else R.string.login_pwd_mask_on)
        // Posted so focus returns to the field after the toggle's click, keeping D-pad input on
        // the password.
        editPwd.post { editPwd.requestFocus() }
    }
}
