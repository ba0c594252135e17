package com.zensatro.livestream.iptv.common.bean

/**
 * The user's points balance (/user/v1/mine_points).
 */
class JfNumBean {
    var points: Int = 0
}
