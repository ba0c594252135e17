/*
 * Extension mappers from the new-release network beans to view types: an item becomes a Card, and
 * a month page becomes a NewReleasesMonth.
 */
package app.core

import com.zensatro.livestream.iptv.common.bean.Card
import com.zensatro.livestream.iptv.common.model.bean.NewReleaseItem
import com.zensatro.livestream.iptv.common.model.bean.NewReleasesMonthData

/**
 * 将“最新上架”条目转换为 [Card]。
 */
fun NewReleaseItem.toCard(): Card = Card().apply {
    this.id = this@toCard.id
    // A null name, image or count becomes an empty string, so the Card never holds null for these
    // fields; id and vip are copied unchanged.
    this.name = this@toCard.name.orEmpty()
    this.img = this@toCard.img.orEmpty()
    this.countStr = this@toCard.countStr ?: ""
    this.vip = this@toCard.vip
}

/**
 * 将分页响应转换为按月维度的视图模型。
 */
fun NewReleasesMonthData.toMonth(): NewReleasesMonth {
    return NewReleasesMonth(
        month = this.month.orEmpty(),
        page = this.page,
        pageSize = this.pageSize,
        total = this.total,
        hasMore = this.hasMore,
        items = this.itemList().toMutableList()
    )
}
