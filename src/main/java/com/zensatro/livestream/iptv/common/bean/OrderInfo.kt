package com.zensatro.livestream.iptv.common.bean

/**
 * A created pay order: the QR is drawn from url, or from data for QR payments.
 */
class OrderInfo {
    var orderId: String? = null
    var url: String? = null
    var data: String? = null
}
