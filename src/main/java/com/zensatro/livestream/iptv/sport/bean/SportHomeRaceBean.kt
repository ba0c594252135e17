/*
 * Holds one match's data; status takes its default from SportStatus and start time defaults to 0.
 */
package com.zensatro.livestream.iptv.sport.bean

import app.core.SportStatus

/**
 *
 * @Description:     赛事
 */
data class SportHomeRaceBean(
    val title: String? = "--",
    val startTime: Long = 0L,
    val competition: String? = "--",
    val matchID: String? = "",
    val status: Int = SportStatus.SportStatusHolder.defaultStatus(),
    val tvBanner: String? = "",
    val confrontTeams: List<SportTeamInfo>? = null
){
    /**
     * Body properties sit outside the data-class equals, hashCode, copy and toString, so copy()
     * resets them to defaults.
     */
    var sportClassifyInfo: List<SportClassifyBean.SportClassifyInfo>? = null
    var isCollectedItem: Boolean = false
}
