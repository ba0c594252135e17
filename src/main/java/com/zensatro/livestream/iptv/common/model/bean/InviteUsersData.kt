/*
 * Serializable invite list whose userList() turns a null users field into an empty list, so
 * callers skip null checks.
 */
package com.zensatro.livestream.iptv.common.model.bean

import java.io.Serializable

/**
 * 邀请好友列表数据
 */
data class InviteUsersData(
    val inviteNO: Int = 0,
    val canShareInvite: Boolean = false,
    val users: List<InviteUserBean>? = null
) : Serializable {
    fun userList(): List<InviteUserBean> = users ?: emptyList()
}
