/*
 * Wraps the matching cards in one list, which is null until filled.
 */
package com.zensatro.livestream.iptv.common.model.bean

import com.zensatro.livestream.iptv.common.bean.Card

/**
 * Response data of the discover filters: the titles that match.
 */
class DiscoverData {
    var list: List<Card>? = null
}
