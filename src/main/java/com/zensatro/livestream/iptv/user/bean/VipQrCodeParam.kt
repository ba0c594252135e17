package com.zensatro.livestream.iptv.user.bean

/**
 * Body of an order request: the package, its signature, the pay mode and the goods type.
 */
data class VipQrCodeParam(val goodsId: String?, val sign: String?, val mode: Int, val goodType: String?)
