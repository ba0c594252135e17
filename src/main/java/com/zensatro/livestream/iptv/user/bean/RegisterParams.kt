/*
 * Serializable registration bundle with a code field; inviterUserId and inviteNO default to zero.
 */
package com.zensatro.livestream.iptv.user.bean

import java.io.Serializable

data class RegisterParams(
    val password: String = "",
    val medium: String = "",
    val code: String = "",
    val ydtoken: String = "",
    val inviterUserId: Long = 0L,
    val inviteNO: Int = 0
) : Serializable
