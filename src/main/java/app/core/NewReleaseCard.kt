/*
 * Wraps a NewReleaseItem and converts it to a Card on each call.
 */
package app.core

import com.zensatro.livestream.iptv.common.bean.Card
import com.zensatro.livestream.iptv.common.model.bean.NewReleaseItem

class NewReleaseCard(val item: NewReleaseItem) {
    fun asCard(): Card = item.toCard()
}
