/*
 * Defines plain row models for a home tab page's list: a card group with its cards, tab, index and
 * name, a title row with a card type, and a footer marker.
 */
package com.zensatro.livestream.iptv.common.event

import com.zensatro.livestream.iptv.common.bean.Card

// Row kinds of a home tab page that live beside the app's events (PageTemplateFragment).

/** A card group of any other type than history and hot top. */
class NormalVodType {
    var cardList: List<Card>? = null
    var tabName: String? = null
    var groupIndex: Int = 0
    var groupName: String? = null
}

/** The title row above a named card group. */
class TitleType(var title: String?) {
    var cardType: Int = 0
}

/** The page's last row. */
class FooterType
