package app.core

import com.zensatro.livestream.iptv.common.model.bean.NewReleaseItem

/**
 * 按月维度的“最新上架”分页数据模型。
 */
class NewReleasesMonth(
    val month: String,
    var page: Int,
    var pageSize: Int,
    var total: Int,
    var hasMore: Boolean,
    val items: MutableList<NewReleaseItem>,
    var complete: Boolean = false
) {
    /** 当前页条目的拷贝。 */
    fun copyItems(): MutableList<NewReleaseItem> = items.toMutableList()

    /** 当前页的首条内容。 */
    val firstItem: NewReleaseItem? get() = items.firstOrNull()
}
