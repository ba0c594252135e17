/*
 * Puts ExchangeJfFragment into its container on first creation, and lets a successful exchange set
 * RESULT_OK for whoever started the activity.
 */
package com.zensatro.livestream.iptv.user.exchange

import app.core.ExchangeJfFragment
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.user.R

/** The points exchange on a page of its own (route user/exchangevip): it hosts ExchangeJfFragment. */
class ExchangeVipActivity : BaseKtActivity(R.layout.activity_exchange_vip) {
    override fun initView() {
        // Skipped when the container already holds a fragment, as after recreation, so the
        // exchange form is not added twice.
        if (supportFragmentManager.findFragmentById(R.id.fl_exchange) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_exchange, ExchangeJfFragment()).commitNow()
        }
    }

    /** After an exchange the balance shown elsewhere is stale: the mine page asks for it on its next visit. */
    fun onExchangeSuccess() {
        // Only the result code changes; the page stays open, and the caller receives RESULT_OK
        // once the activity finishes.
        setResult(RESULT_OK)
    }
}
