package com.zensatro.livestream.iptv.user.databinding

/** The VIP page's binding (activity_vip) is VipPurchaseBinding. */
typealias ActivityVipBinding = app.core.VipPurchaseBinding
