package com.zensatro.livestream.iptv.sport.bean

/**
 * One side of a match.
 */
data class SportTeamInfo(
    val name: String? = "",
    val icon: String? = ""
)
