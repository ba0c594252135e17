package com.zensatro.livestream.iptv.sport.bean

/**
 * The match days the date filter offers; date is yyyyMMdd.
 */
class SportRaceContentDateBean {
    var list: List<SportMatchDate>? = null

    class SportMatchDate {
        var date: String? = null
        var showDate: String? = null
        var index: Int = 0
    }
}
