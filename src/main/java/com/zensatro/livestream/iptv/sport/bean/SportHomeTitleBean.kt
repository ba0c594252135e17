package com.zensatro.livestream.iptv.sport.bean

/**
 *
 * @Description:     item 标题
 */
data class SportHomeTitleBean(
    val name: String
)
