/*
 * Serializable registration bundle without a code; inviterUserId and inviteNO default to zero.
 */
package com.zensatro.livestream.iptv.user.bean

import java.io.Serializable

data class QuickRegisterParams(
    val password: String = "",
    val medium: String = "",
    val ydtoken: String = "",
    val inviterUserId: Long = 0L,
    val inviteNO: Int = 0
) : Serializable
