/*
 * Holds a status code, 0 until set, plus a token, a user id and an email, which stay empty until
 * filled.
 */
package com.zensatro.livestream.iptv.common.model.bean

/**
 * A TV QR login session's state (/v2/api/user/tv/qr/status); once confirmed, the TV's sign-in.
 */
class TvQrStatusData {
    var status: Int = 0
    var token: String? = null
    var userId: Long = 0
    var email: String? = null
}
