/*
 * Shows the register gift from its intent extras and claims it with one points exchange request.
 * initView fills the gift text and wires the claim button. claim runs the request in the lifecycle
 * scope. On success it records the claim on UserManager, refreshes the session and closes the
 * page; on any failure it shows a toast and stays open.
 */
package com.zensatro.livestream.iptv.user.gift

import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.ApiClient
import app.core.PointsApi
import app.core.ToastUtils
import app.core.UserManager
import app.core.UserSessionHolder
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.user.R
import kotlinx.coroutines.launch

/**
 * The register gift (route user/giftsJf): the points it gave (key_jf) and the VIP days (key_day) that
 * key_exchange_jf of them buy through offer key_id. Claiming makes that exchange; the gift is then
 * claimed and not offered again.
 */
class GiftsJfActivity : BaseKtActivity(R.layout.activity_gifts_jf) {
    override fun initView() {
        // A missing extra reads as 0, so the text then shows zeros instead of failing.
        val points = intent.getIntExtra("key_jf", 0)
        val days = intent.getIntExtra("key_day", 0)
        findViewById<TextView>(R.id.tv_gift).text = getString(R.string.gift_points_text, points, days, intent.getIntExtra("key_exchange_jf", 0))
        findViewById<TextView>(R.id.btn_claim).apply {
            setOnClickListener { claim(intent.getLongExtra("key_id", 0)) }
            // Posted so focus is requested after the button is laid out, letting the D-pad start
            // on it.
            post { requestFocus() }
        }
    }

    private fun claim(offerId: Long) {
        lifecycleScope.launch {
            val body = ApiClient.toRequestBody(mapOf("id" to offerId))
            // runCatching turns a thrown network or parsing error into null, which takes the same
            // failure branch as a refused answer.
            val result = runCatching { ApiClient.create(PointsApi::class.java).exchangePoints(body) }.getOrNull()
            if (result?.isSuccess == true) {
                UserManager.getInstance().setClaimedGift()
                UserSessionHolder.refresh()
                ToastUtils.show(getString(R.string.exchange_success))
                finish()
            } else {
                // The backend's message comes first; the stock text covers a null message and a
                // thrown request, where result is null.
                ToastUtils.show(result?.msg ?: getString(R.string.gift_claim_failed))
            }
        }
    }
}
