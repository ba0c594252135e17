package com.zensatro.livestream.iptv.common.bean

/**
 * Order state (/api/v1/pay/result): "success" once paid.
 */
class PayResult {
    var result: String? = null
}
