/*
 * A selectable seek option exposed as a LiveItem; it is never VIP and has an empty VIP label.
 */
package com.zensatro.livestream.iptv.common.model.bean

import app.core.LiveItem

class VodSeekOnceBean(var position:Int, var name:String, var time:Int, @JvmField var isSelected:Boolean = false):LiveItem{
    override fun getItemPosition() = position

    override fun getItemName() = name

    override fun isVip() = false

    override fun getVipLabel() = ""

    override fun isSelected(): Boolean = isSelected
}
