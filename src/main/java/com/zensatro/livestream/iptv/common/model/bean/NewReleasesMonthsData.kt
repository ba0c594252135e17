/*
 * Serializable wrapper around monthly release pages; monthList() returns an empty list rather than
 * null when months is absent.
 */
package com.zensatro.livestream.iptv.common.model.bean

import java.io.Serializable

/**
 * 按月新片列表
 */
data class NewReleasesMonthsData(
    val months: List<NewReleasesMonthData>? = null
) : Serializable {
    fun monthList(): List<NewReleasesMonthData> = months ?: emptyList()
}
