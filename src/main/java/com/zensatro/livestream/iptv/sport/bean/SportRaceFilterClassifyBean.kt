package com.zensatro.livestream.iptv.sport.bean

/**
 * The competitions the date filter offers.
 */
class SportRaceFilterClassifyBean {
    var list: List<SportRaceFilterInfo>? = null

    class SportRaceFilterInfo {
        var id: String? = null
        var name: String? = null
        var image: String? = null
        var isSelected: Boolean = false
        var index: Int = 0
    }
}
