/*
 * Holds one operations banner entry as a Serializable bean and chooses which image URL to show
 * from the current locale given by LocaleUtils.
 */
package com.zensatro.livestream.iptv.common.model.bean

import app.core.LocaleUtils
import java.io.Serializable
import java.util.Locale

class OperationsBannerResult(
    val id: Int = 0,
    val desc: String? = "",
    val type: Int = 0,
    val bannerPic: String? = "",
    val bannerPicFt: String? = ""
) : Serializable {
    // Traditional Chinese locales prefer bannerPicFt, falling back to bannerPic when it is blank.
    val displayBannerPic: String?
        get() {
            val locale = LocaleUtils.currentLocale()
            // The language must be zh, so zh-HK qualifies, but en-TW does not and gets bannerPic.
            val isChineseLocale = locale.language == "zh"
                    && (locale == Locale.TRADITIONAL_CHINESE || locale.country == "TW" || locale.country == "HK")
            if (isChineseLocale && !bannerPicFt.isNullOrBlank()) {
                return bannerPicFt
            }
            return bannerPic
        }
}
