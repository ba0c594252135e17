/*
 * Serializable page of one month's releases with paging counts; itemList() gives an empty list
 * when list is null.
 */
package com.zensatro.livestream.iptv.common.model.bean

import java.io.Serializable

/**
 * 单月数据
 */
data class NewReleasesMonthData(
    val month: String = "",
    val page: Int = 1,
    val pageSize: Int = 30,
    val total: Int = 0,
    val hasMore: Boolean = false,
    val list: List<NewReleaseItem>? = null
) : Serializable {
    fun itemList(): List<NewReleaseItem> = list ?: emptyList()
}
