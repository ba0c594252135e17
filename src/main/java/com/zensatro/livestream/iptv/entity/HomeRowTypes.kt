/*
 * Plain holder classes, one per row kind of a home tab page; a row's class alone tells which kind
 * it is, and the two empty classes carry no data.
 */
package com.zensatro.livestream.iptv.entity

import com.zensatro.livestream.iptv.common.bean.Card
import com.zensatro.livestream.iptv.common.bean.VodPageData

// The row kinds of a home tab page (PageTemplateFragment); each has its presenter in app.core.

/** Row 0: the banners, and the first card group shown under them. */
class HomeHeaderType {
    var headerDataList: List<VodPageData.Headers>? = null
    var cards: VodPageData.Cards? = null
    var type: Int = 0
    var tabName: String? = null
}

/** A card group row; the subclasses are the group types 1 (history) and 3 (hot top). */
open class CardGroupType(val cards: List<Card>, val tabName: String?, val groupName: String?) {
    /**
     * Position of the group within its page; it starts at 0 and is set after construction.
     */
    var groupIndex: Int = 0
}

/**
 * Adds nothing to CardGroupType; only the class itself tells this group apart.
 */
class HistoryVodType(cards: List<Card>, tabName: String?, groupName: String?) : CardGroupType(cards, tabName, groupName)

class HotTopVodType(cards: List<Card>, tabName: String?, groupName: String?) : CardGroupType(cards, tabName, groupName)

/** The "find more" footer of a page with more than three groups. */
class FooterFindType

/** Row 0 of a page without banners. */
class HeaderEmptyType
