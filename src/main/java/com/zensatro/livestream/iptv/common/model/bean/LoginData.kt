/*
 * Carries a session token and a numeric user id; userId is 0 until set.
 */
package com.zensatro.livestream.iptv.common.model.bean

/**
 * A successful sign-in or registration: the session token and the account's id.
 */
class LoginData {
    var token: String? = null
    var userId: Long = 0
}
