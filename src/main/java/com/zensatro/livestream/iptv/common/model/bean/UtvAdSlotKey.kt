/*
 * String keys that name each ad slot position, such as the splash screen or the player's corners.
 */
package com.zensatro.livestream.iptv.common.model.bean

object UtvAdSlotKey {
    const val SPLASH = "splash"//启动页广告
    const val BANNER = "banner"//横幅广告
    const val SHORT_VIDEO = "shortVideo"//短视频广告
    const val PAUSE = "pause"//暂停广告
    const val PLAYER_TOP_RIGHT = "playerTopRight"//播放页右上角广告
    const val PLAYER_BOTTOM_RIGHT = "playerBottomRight"//播放页右下角广告
}
