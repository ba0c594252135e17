/*
 * Screen built on the core_activity_global_remind layout with two buttons: retry opens the
 * user/login route and closes itself, while the other button only closes it. On destroy it clears
 * the RemindManager visible flag before the base teardown runs.
 */
package com.zensatro.livestream.iptv.common.global

import android.view.View
import app.core.RemindManager
import com.zensatro.livestream.iptv.common.R
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.common.view.ColorButton
import com.therouter.TheRouter

class TokenOutActivity : BaseKtActivity(R.layout.core_activity_global_remind) {

    /**
     * Lazy lookup, so the view is resolved on first use rather than at construction.
     */
    private val retryButton by lazy {
        findViewById<ColorButton>(R.id.btn_retry_login)
    }


    private val knowButton by lazy {
        findViewById<ColorButton>(R.id.btn_i_know)
    }

    private fun onRetryClick(view: View) {
        // Navigation starts before finish, so the login screen opens as this one leaves the back
        // stack.
        TheRouter.build("user/login").navigation(this)
        finish()
    }


    private fun onKnowClick(view: View) {
        finish()
    }


    override fun initListener() {
        retryButton.setOnClickListener(::onRetryClick)
        knowButton.setOnClickListener(::onKnowClick)
    }


    override fun onDestroy() {
        // Runs however the screen closes, so the flag is reset on every exit path.
        RemindManager.setVisible(false)
        super.onDestroy()
    }
}
