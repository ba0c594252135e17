/*
 * Inflates the e-mail step into itself and checks the typed address before passing it on. The next
 * button and the keyboard's Next action both call done. done trims the text and shows a toast for
 * an invalid address; otherwise it hands the trimmed e-mail to doneCallback.
 */
package com.zensatro.livestream.iptv.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import app.core.ToastUtils
import app.core.ValidationUtils
import com.dianshijia.scale.ScaleButton
import com.dianshijia.scale.ScaleEditView
import com.zensatro.livestream.iptv.user.R

/** The login tab's first step: the e-mail, handed to doneCallback once it looks like one. */
class LoginEmailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    var doneCallback: ((String) -> Unit)? = null
    private val editEmail: ScaleEditView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_login_email, this, true)
        editEmail = findViewById(R.id.edit_email)
        findViewById<ScaleButton>(R.id.btn_next).setOnClickListener { done() }
        // Returns true only for IME_ACTION_NEXT, consuming that action; every other action is left
        // to the edit text's default handling.
        editEmail.setOnEditorActionListener { _, action, _ -> (action == EditorInfo.IME_ACTION_NEXT).also { if (it) done() } }
    }

    /**
     * Focus asked of the whole step goes to the e-mail field, ignoring direction and rect, so the
     * host can focus the step by the view itself.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: android.graphics.Rect?): Boolean =
        editEmail.requestFocus()

    private fun done() {
        val email = editEmail.text.toString().trim()
        if (!ValidationUtils.isValidEmail(email)) {
            ToastUtils.show(context.getString(R.string.login_email_invalid))
            return
        }
        // With no callback set, a valid e-mail is dropped here.
        doneCallback?.invoke(email)
    }
}
