package com.zensatro.livestream.iptv.common.bean

/**
 * The points gift offered after registering: the points it gives and the VIP days they buy.
 */
class RegisterJfDetail {
    var activePoint: Int = 0
    var exchangeDuration: Int = 0
    var exchangeId: Long = 0
    var exchangePoint: Int = 0
}
