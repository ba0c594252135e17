/*
 * Static helpers, visible to Java as statics, that treat a null list like an empty one and wrap
 * cards as LiveItem rows.
 */
package app.core

import com.zensatro.livestream.iptv.common.bean.Card

/** Null-safe list checks for the Kotlin and Java callers. */
object ListUtils {
    @JvmStatic
    fun isNotEmpty(list: List<*>?): Boolean = !list.isNullOrEmpty()

    /** The list to loop over, or null when there is nothing in it. */
    @JvmStatic
    fun <T> toIterable(list: List<T>?): Iterable<T>? = if (list.isNullOrEmpty()) null else list

    /** Cards as rows (name, place), for the recommendation row of the title panel. */
    @JvmStatic
    fun toLiveItems(cards: List<Card>?): List<CardItem>? = cards?.mapIndexed { i, card -> CardItem(card, i) }

    /**
     * Each card keeps its index in the source list as its position. It is never shown as selected,
     * and only vip 1 is marked VIP.
     */
    class CardItem(val card: Card, private val position: Int) : LiveItem {
        override fun getItemName(): String = card.name.orEmpty()

        override fun getItemPosition(): Int = position

        override fun isSelected(): Boolean = false

        override fun getVipLabel(): String = if (card.vip == 1) "VIP" else ""

        override fun isVip(): Boolean = card.vip == 1
    }
}
