/*
 * Lists one day's programmes. Each Programme has a title, empty by default, and start and end
 * times, which are 0 until filled.
 */
package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /v3/api/programme/get: one channel's programmes of one day.
 */
class LiveChannelPlaybillData {
    var programmes: List<Programme>? = null

    class Programme {
        var title: String = ""
        /** Epoch milliseconds. */
        var startTime: Long = 0L
        var endTime: Long = 0L
    }
}
