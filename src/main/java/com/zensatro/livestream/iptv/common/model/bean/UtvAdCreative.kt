/*
 * Describes one ad creative with its targeting, jump target and media, plus helpers that turn raw
 * status and platform fields into checks.
 */
package com.zensatro.livestream.iptv.common.model.bean

import java.io.Serializable

data class UtvAdCreative(
    val id: Long = 0L,
    val slotKey: String? = "",
    val version: Int = 0,
    val name: String? = "",
    val platforms: List<String>? = null,
    val status: Int = 0,
    val sort: Int = 0,
    val jumpType: String? = "",
    val memberType: String? = "",
    val vodId: String? = "",
    val liveChannelId: String? = "",
    val jumpUrl: String? = "",
    val startTime: String? = "",
    val endTime: String? = "",
    val videoUrl: String? = "",
    val appImage: String? = "",
    val webImage: String? = "",
    val tvImage: String? = "",
    val remark: String? = "",
) : Serializable {
    /**
     * Only status 1 counts as enabled; the default 0 and any other value do not.
     */
    fun isEnabled(): Boolean = status == 1

    fun hasShortVideoMedia(): Boolean {
        // A creative with only tvImage set still counts as short-video media.
        return !videoUrl.isNullOrBlank() || !tvImage.isNullOrBlank()
    }

    fun platformList(): List<String> = platforms ?: emptyList()

    /**
     * Matching ignores case, so "TV" passes; a null platforms list yields false.
     */
    fun supportTv(): Boolean = platformList().any { it.equals(UtvAdPlatform.TV, ignoreCase = true) }
}
