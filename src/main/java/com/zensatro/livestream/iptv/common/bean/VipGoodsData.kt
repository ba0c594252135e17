package com.zensatro.livestream.iptv.common.bean

import java.io.Serializable

/**
 * One VIP package on sale: `pCount` is its length in days, `usdPrice` its price in US cents.
 */
data class VipGoodsData(
    var pDesc: String? = null,
    var pCode: String? = null,
    var usdPrice: Int = 0,
    var discountMark: String? = null,
    var pCount: Int = 0
) : Serializable
