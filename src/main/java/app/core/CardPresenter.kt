/*
 * Presenter for a video card in a list. It inflates the card layout and fills in the name, count,
 * language tag, VIP or free badge and 4K badge from a Card. It loads the poster and wires focus
 * and click handling. Each holder binds its views lazily from itemView. Bind sets every badge's
 * visibility and text on every call, so a reused holder shows none of the previous card's state.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.zensatro.livestream.iptv.common.bean.Card
import com.zensatro.livestream.iptv.personal.R
import com.zensatro.livestream.iptv.personal.databinding.PerItemVodCarBinding
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty

/**
 * 卡片的 Presenter：负责绑定数据、刷新语言标签以及处理跳转。
 */
class CardPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): CardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.per_item_vod_car, parent, false)
        return CardViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // The casts assume this presenter only gets its own holders and only Card items; any other
        // type throws ClassCastException.
        val holder = (viewHolder as CardViewHolder)
        val card = item as Card
        holder.binding.tvName.text = card.name
        holder.binding.tvCount.text = card.countStr
        // The tag is shown only when the language exactly equals one of the two Cantonese string
        // resources. A combined value such as a list of several languages does not match.
        holder.binding.tvLanguageTag.isVisible =
            card.language == viewHolder.mContext.getString(R.string.tag_cantonese) ||
                    card.language == viewHolder.mContext.getString(R.string.tag_cantonese2)
        // 已开通 VIP 时隐藏标签，否则按影片的 vip 字段显示“会员”或“免费”
        if (VipManager.getInstance().isVip()) {
            holder.binding.tvVipBadge.isVisible = false
        } else {
            if (card.vip == 1) {
                holder.binding.tvVipBadge.text = "会员"
                holder.binding.tvVipBadge.setBackgroundResource(R.drawable.bg_vip_badge)
            } else {
                holder.binding.tvVipBadge.text = "免费"
                holder.binding.tvVipBadge.setBackgroundResource(R.drawable.bg_free_badge)
            }
            holder.binding.tvVipBadge.isVisible = true
        }
        // Only is4K == 1 shows the badge; 0 or any other value hides it.
        holder.binding.tv4kBadge.isVisible = card.is4K == 1
        // The size argument goes through ScreenScaler, so it follows the screen scale and is not a
        // fixed pixel count.
        ImageLoader.loadImage(holder.binding.ivPoster, card.img, ScreenScaler.getInstance().scale(8), true, true, true, true)
        // A focused card selects its name and turns on the marquee, so a long title scrolls;
        // losing focus stops it.
        holder.binding.root.setOnFocusChangeListener { v, hasFocus ->
            holder.binding.tvName.isSelected = hasFocus
            ViewUtils.setMarquee(holder.binding.tvName, hasFocus)
        }
        holder.binding.root.setOnClickListener {
            // Clicking opens the player for this card's id. The listener captures card at bind
            // time, so it is set again on each rebind.
            PersonalApis.openPlayer(viewHolder.mContext, false, card.id)
        }
    }

    override fun onViewRecycled(viewHolder: ViewHolder) {

    }

    inner class CardViewHolder(view: View) : ViewHolder(view) {
        /**
         * Each holder creates its binding on first access from its own itemView and keeps it, so
         * later binds reuse the same views.
         */
        val binding: PerItemVodCarBinding by LazyViewBindingProperty { holder: ViewHolder ->
            PerItemVodCarBinding.bind(holder.itemView)
        }
    }
}
