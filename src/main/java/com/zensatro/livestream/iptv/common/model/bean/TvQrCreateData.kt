/*
 * Holds a QR session id and a URL, both null until filled.
 */
package com.zensatro.livestream.iptv.common.model.bean

/**
 * A TV QR login session (/v2/api/user/tv/qr/create): the phone opens url and confirms sessionId.
 */
class TvQrCreateData {
    var sessionId: String? = null
    var url: String? = null
}
