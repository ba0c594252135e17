package com.zensatro.livestream.iptv.common.bean

/**
 * One points-for-VIP offer: `duration` VIP days for `points` points.
 */
class JfExchangeDetail {
    var id: Long = 0
    var points: Int = 0
    var duration: Int = 0
}
