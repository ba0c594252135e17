/*
 * Carries one collection page's cards and a total count; these are null and 0 until filled.
 */
package com.zensatro.livestream.iptv.common.model.bean

import com.zensatro.livestream.iptv.common.bean.Card

/**
 * One page of the user's VOD collection (/user/v1/dianbo/collect).
 */
class CollectDataNew {
    val data: List<Card>? = null
    val total: Int = 0
}
