/*
 * Serializable record of one new release, with non-null fields defaulted to zero or empty strings.
 */
package com.zensatro.livestream.iptv.common.model.bean

import java.io.Serializable

data class NewReleaseItem(
    val id: Long = 0L,
    val name: String = "",
    val chName: String = "",
    val img: String = "",
    val posterUrl: String = "",
    val releaseDate: String = "",
    val createdAt: String = "",
    val countStr: String = "",
    val desc: String = "",
    val vip: Int = 0
) : Serializable
