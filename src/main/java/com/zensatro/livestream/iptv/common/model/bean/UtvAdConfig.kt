/*
 * Groups the ad slot settings by placement; each slot is nullable and defaults to null when
 * absent.
 */
package com.zensatro.livestream.iptv.common.model.bean

import java.io.Serializable

data class UtvAdConfig(
    val shortVideo: UtvAdSlot? = null,
    val pause: UtvAdSlot? = null,
    val banner: UtvAdSlot? = null,
    val splash: UtvAdSlot? = null,
    val playerTopRight: UtvAdSlot? = null,
    val playerBottomRight: UtvAdSlot? = null,
) : Serializable
