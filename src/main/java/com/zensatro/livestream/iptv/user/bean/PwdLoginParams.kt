/*
 * Serializable password, medium and ydtoken bundle, each defaulting to empty strings.
 */
package com.zensatro.livestream.iptv.user.bean

import java.io.Serializable

data class PwdLoginParams(
    val password: String = "",
    val medium: String = "",
    val ydtoken: String = ""
) : Serializable
