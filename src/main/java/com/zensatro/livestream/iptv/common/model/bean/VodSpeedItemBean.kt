/*
 * A playback speed option exposed as a LiveItem, where isVip flags speeds that need membership.
 */
package com.zensatro.livestream.iptv.common.model.bean

import app.core.LiveItem
import app.core.ResourceUtils
import app.core.VipManager
import com.zensatro.livestream.iptv.common.R

class VodSpeedItemBean(
    var position:Int, var name:String,
    var speed:Float, @JvmField var isSelected:Boolean = false, @JvmField var isVip:Boolean = false):LiveItem{

    override fun getItemPosition() = position

    override fun getItemName() = name

    /**
     * Depends on whether the current user is VIP, not on this item's isVip flag: it picks the
     * literal VIP or the localized get-VIP text.
     */
    override fun getVipLabel(): String {
        val getVipText = ResourceUtils.getString(R.string.login_get_vip)
        return ResourceUtils.choose(VipManager.getInstance().isVipUser(), "VIP", getVipText)
    }

    override fun isSelected(): Boolean = isSelected

    override fun isVip(): Boolean = isVip
}
