/*
 * Mutable date entry for a race filter; unset parts hold "--" and index -1.
 */
package com.zensatro.livestream.iptv.sport.bean

class SportFilterRaceDateBean {
    var isSelected: Boolean = false
    var year:String? = null
    var index: Int = -1
    var originDate:String = "--"
    var month: String = "--"
    var day: String = "--"
}
