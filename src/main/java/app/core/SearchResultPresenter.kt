package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.zensatro.livestream.iptv.search.R
import com.zensatro.livestream.iptv.search.bean.SearchResultBean
import com.zensatro.livestream.iptv.search.databinding.ItemSearchResultBinding

/**
 * 搜索结果列表的 Presenter：负责渲染卡片 UI 并处理跳转交互。
 */
class SearchResultPresenter(private val owner: LifecycleOwner) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): SearchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false)
        return SearchViewHolder(view)
    }

    /**
     * Both branches set every badge's visibility, because a recycled holder may still show badges
     * from its previous item.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val holder = (viewHolder as SearchViewHolder)
        val data = item as SearchResultBean.SearchData

        // Type 0 is the live entry: a fixed live background fills the poster, the item image goes
        // to ivLiveImg, and all tags are hidden.
        if (data.type == 0) {
            ViewExtensions.setVisible(holder.binding.ivLiveImg, true)
            ImageLoader.loadRoundedResource(viewHolder.mContext, R.drawable.bg_search_live, holder.binding.ivPoster, 10)
            ImageLoader.load(viewHolder.mContext, data.img, holder.binding.ivLiveImg)
            ViewExtensions.setVisible(holder.binding.tvLanguageTag, false)
            ViewExtensions.setVisible(holder.binding.tvVipBadge, false)
            ViewExtensions.setVisible(holder.binding.tv4kBadge, false)
        } else {
            ViewExtensions.setVisible(holder.binding.ivLiveImg, false)
            ImageLoader.loadRounded(viewHolder.mContext, data.img, holder.binding.ivPoster, 10)

            // Substring match, so a language value listing several languages still shows the tag
            // if it contains either Cantonese string.
            ViewExtensions.setVisible(
                holder.binding.tvLanguageTag,
                data.language.contains(viewHolder.mContext.getString(R.string.tag_cantonese)) ||
                        data.language.contains(viewHolder.mContext.getString(R.string.tag_cantonese2))
            )

            // VIP 标签：已开通 VIP 时隐藏；否则 vip=1 显示“会员”，其它显示“免费”。
            if (VipManager.getInstance().isVip()) {
                ViewExtensions.setVisible(holder.binding.tvVipBadge, false)
            } else {
                if (data.vip == 1) {
                    holder.binding.tvVipBadge.text = "会员"
                    holder.binding.tvVipBadge.setBackgroundResource(R.drawable.bg_vip_badge)
                } else {
                    holder.binding.tvVipBadge.text = "免费"
                    holder.binding.tvVipBadge.setBackgroundResource(R.drawable.bg_free_badge)
                }
                ViewExtensions.setVisible(holder.binding.tvVipBadge, true)
            }

            // Shown only when is4K() returns exactly 1.
            ViewExtensions.setVisible(holder.binding.tv4kBadge, data.is4K() == 1)
        }
        // Listeners are replaced on every bind so they capture the current data, not a recycled
        // item's.
        holder.binding.root.setOnClickListener {
            // The boolean is true only for type 0, so it marks live entries.
            SearchNavigator.open(viewHolder.mContext, owner, data.type == 0, data.id, data.name)
        }
        holder.binding.tvName.text = data.name
        // The name's selected state follows the card's focus on every change.
        holder.binding.root.setOnFocusChangeListener { v, hasFocus ->
            holder.binding.tvName.isSelected = hasFocus
            FocusTextHelper.update(holder.binding.tvName, hasFocus)
        }
    }

    /**
     * Nothing is held per holder, so there is nothing to release.
     */
    override fun onViewRecycled(viewHolder: ViewHolder) {

    }

    inner class SearchViewHolder(view: View) : ViewHolder(view) {
        val binding: ItemSearchResultBinding by ViewBindingDelegate { holder: ViewHolder ->
            ItemSearchResultBinding.bind(holder.itemView)
        }
    }
}
