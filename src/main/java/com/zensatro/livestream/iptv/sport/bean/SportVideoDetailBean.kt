package com.zensatro.livestream.iptv.sport.bean

/**
 * A match to watch live or as a replay: its stream address and times (ms).
 */
class SportVideoDetailBean {
    var title: String? = null
    var purl: String? = null
    var status: Int = 0
    var startTime: Long = 0
    var endTime: Long = 0
    var timeStamp: Long = 0
    var isFocus: Boolean = false
}
