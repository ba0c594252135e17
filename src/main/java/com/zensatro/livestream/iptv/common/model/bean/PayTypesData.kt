/*
 * Groups payment options by type. Each type carries a status, a prompt and its pay ways, and each
 * pay way has a name and a logo string.
 */
package com.zensatro.livestream.iptv.common.model.bean

/**
 * Pay types (/v3/api/pay/type_ways): type 1 WeChat, 2 Alipay; status 1 is enabled.
 */
class PayTypesData {
    var payTypes: List<PayType>? = null

    class PayType {
        var type: Int = 0
        var status: Int = 0
        var typePrompt: String? = null
        var payWays: List<PayWay>? = null
    }

    /** logo is a base64 image. */
    class PayWay {
        var payWayName: String? = null
        var logo: String? = null
    }
}
