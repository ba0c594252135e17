/*
 * Serializable pair of code and ydtoken, both defaulting to empty strings.
 */
package com.zensatro.livestream.iptv.user.bean

import java.io.Serializable

data class CheckLoginParams(
    val code: String = "",
    val ydtoken: String = ""
) : Serializable
