/*
 * Collects an activation code from on-screen number keys into a buffer, mirrors it in a text view,
 * and submits it to ULiveTvDataRepository.activateCode. The keyboard's three callbacks drive
 * everything: digits append up to MAX_LENGTH, delete removes the last one, sure submits. On
 * success the session is refreshed before routing to main and closing; on failure the typed code
 * stays for the user to correct.
 */
package com.zensatro.livestream.iptv.user.jhm

import android.widget.TextView
import app.core.ToastUtils
import app.core.UserSessionHolder
import com.therouter.TheRouter
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository
import com.zensatro.livestream.iptv.common.view.NumKeyboardView
import com.zensatro.livestream.iptv.user.R

/**
 * The activation code page (route setting/jhm): the code typed on the number keyboard goes to the
 * backend's activation check. Only an accepted code leads on (to the main screen); a refused one
 * leaves the user here with the backend's message.
 */
class ActivationCodeActivity : BaseKtActivity(R.layout.activity_activation_code) {
    /**
     * The typed digits; nothing here clears them after a refused submit.
     */
    private val code = StringBuilder()
    private lateinit var codeText: TextView

    override fun initView() {
        codeText = findViewById(R.id.tv_code)
        val keyboard = findViewById<NumKeyboardView>(R.id.num_keyboard)
        // Digits beyond MAX_LENGTH are dropped without notice, but the display is still redrawn.
        keyboard.inputCallback = { digit ->
            if (code.length < MAX_LENGTH) code.append(digit)
            showCode()
        }
        // Delete on an empty code changes nothing and only redraws.
        keyboard.deleteCallback = {
            if (code.isNotEmpty()) code.deleteCharAt(code.length - 1)
            showCode()
        }
        keyboard.sureCallback = { submit() }
        showCode()
        // Posted so the keyboard takes focus once laid out, and D-pad input starts on the keys.
        keyboard.post { keyboard.requestFocus() }
    }

    private fun showCode() {
        // An empty code shows the hint in place of a blank field.
        codeText.text = if (code.isEmpty()) getString(R.string.jhm_hint) else code
    }

    private fun submit() {
        // An empty submit never reaches the backend; the hint text doubles as the toast.
        if (code.isEmpty()) {
            ToastUtils.show(getString(R.string.jhm_hint))
            return
        }
        ULiveTvDataRepository.getInstance().activateCode(code.toString(), object : DataCallback<Any> {
            override fun onSuccess(data: Any?) {
                UserSessionHolder.refresh()
                TheRouter.build("main").navigation(this@ActivationCodeActivity)
                finish()
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                ToastUtils.show(errMsg ?: getString(R.string.jhm_refused))
            }
        })
    }

    private companion object {
        /**
         * With 16 digits typed, a 17th key press is ignored.
         */
        const val MAX_LENGTH = 16
    }
}
