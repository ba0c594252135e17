/*
 * Fixed lowercase string codes naming the kinds of ad jump target.
 */
package com.zensatro.livestream.iptv.common.model.bean

object UtvAdJumpType {
    const val NONE = "none"
    const val VOD = "vod"
    const val LIVE = "live"
    const val MEMBER = "member"
    const val URL = "url"
}
