/*
 * Serializable password, medium and code bundle, each defaulting to empty strings.
 */
package com.zensatro.livestream.iptv.user.bean

import java.io.Serializable

data class ResetPwdParams(
    val password: String = "",
    val medium: String = "",
    val code: String = ""
) : Serializable
