/*
 * A new instance already reads as no record and starts at episode 0, position 0.
 */
package com.zensatro.livestream.iptv.common.model.pagedata

/**
 * Response data of /user/v1/dianbo/recordByCid: the user's play record of a title (id -1: none),
 * the episode and the position (ms) reached.
 */
class WatchHistory {
    var id: Long = -1L
    var ep: Int = 0
    var position: Long = 0L
}
