/*
 * Forwards to the VIP screen for the sport category. It builds an intent for VipActivity, copies
 * three extras from its own launch intent, starts that screen and closes itself.
 */
package com.zensatro.livestream.iptv.sport.vip

import android.content.Intent
import app.core.ProgramCategory
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.sport.R
import com.zensatro.livestream.iptv.user.vip.VipActivity

class SportVipActivity: BaseKtActivity(R.layout.activity_sport_vip) {

    companion object {}

    override fun initView() {
        val intent = Intent(this, VipActivity::class.java)
        intent.putExtra("vip_type", ProgramCategory.SPORT.name)
        intent.putExtra("resource_name", getExtraString("resource_name", "sport_resource_name"))
        intent.putExtra("resource_id", getExtraString("resource_id", "sport_resource_id"))
        intent.putExtra("from", getExtraString("from", "sport_from"))
        startActivity(intent)
        // Finishing right after starting keeps this screen from staying on the back stack behind
        // the VIP screen.
        finish()
    }


    /**
     * Uses key first and falls back to fallbackKey. For example, if only sport_from is set, "from"
     * gets its value; with neither key or no intent the result is null.
     */
    fun getExtraString(key: String, fallbackKey: String): String? {
        return intent?.getStringExtra(key) ?: intent?.getStringExtra(fallbackKey)
    }
}
