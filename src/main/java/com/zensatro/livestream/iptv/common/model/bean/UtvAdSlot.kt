/*
 * Holds one ad slot's settings; every default describes a disabled slot with no creatives and zero
 * timings.
 */
package com.zensatro.livestream.iptv.common.model.bean

import java.io.Serializable

/**
 * UTV广告配置
 * UTV广告slot配置
 */
data class UtvAdSlot(
    val enabled: Boolean = false,
    val version: Int = 0,
    val creatives: List<UtvAdCreative>? = null,//广告素材列表
    val interval: Int = 0,//播放间隔
    val duration: Int = 0,//播放时长
    val onlyNonMember: Boolean = false,//只有非会员才显示
    val skippable: Boolean = false,//是否可跳过
    val skipAfter: Int = 0,//多久后可跳过
    val persist: Boolean = false,//是否持久存在
    val closeable: Boolean = false//是否可关闭
) : Serializable {

    /**
     * Gives an empty list when creatives is null, so callers need no null check.
     */
    fun creativeList(): List<UtvAdCreative> {
        return creatives ?: emptyList()
    }
}
