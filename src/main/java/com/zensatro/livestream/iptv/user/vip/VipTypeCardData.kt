package com.zensatro.livestream.iptv.user.vip

import androidx.annotation.DrawableRes
import app.core.ProgramCategory

/** One VIP kind card of the VIP page's left column. */
data class VipTypeCardData(
    val type: ProgramCategory,
    val title: String,
    val subtitle: String,
    @DrawableRes val iconRes: Int,
    val badge: String? = null,
)
