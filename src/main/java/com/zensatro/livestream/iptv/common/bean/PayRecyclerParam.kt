package com.zensatro.livestream.iptv.common.bean

/**
 * Body of the pay result query.
 */
data class PayRecyclerParam(val orderId: String?, val sign: String?)
