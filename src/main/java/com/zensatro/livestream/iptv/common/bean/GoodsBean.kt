package com.zensatro.livestream.iptv.common.bean

/**
 * The VIP packages on sale (/api/v1/pay/product and its sport and super variants).
 */
class GoodsBean {
    var products: ArrayList<VipGoodsData> = ArrayList()
}
