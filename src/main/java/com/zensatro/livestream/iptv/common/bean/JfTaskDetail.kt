package com.zensatro.livestream.iptv.common.bean

/**
 * A daily points task and the points it gives.
 */
class JfTaskDetail {
    var title: String? = null
    var iconTitle: String? = null
    var point: Int = 0
}
