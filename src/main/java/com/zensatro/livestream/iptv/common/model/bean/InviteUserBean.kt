/*
 * Serializable record of one invited user, with zero or null defaults so partial data still
 * builds, and a helper that picks the name to show.
 */
package com.zensatro.livestream.iptv.common.model.bean

import java.io.Serializable

data class InviteUserBean(
    val userId: Int = 0,
    val account: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val registerDate: String? = null,
    val rewardDays: Int = 0,
    val registerRewardDays: Int = 0,
    val firstBuyMemberDuration: Int = 0
) : Serializable {
    /** 依次取账号、邮箱、手机号中第一个非空的值，都为空则返回空字符串 */
    fun displayAccount(): String {
        return when {
            // account is a val, so the null check smart-casts it to String for the return.
            !account.isNullOrEmpty() -> account
            !email.isNullOrEmpty() -> email
            !phone.isNullOrEmpty() -> phone
            else -> ""
        }
    }
}
