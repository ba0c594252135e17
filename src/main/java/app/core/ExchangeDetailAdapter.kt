/*
 * Presenter for rows of a points-exchange list. onCreateViewHolder inflates item_consume_jf into
 * an ExchangeViewHolder. onBindViewHolder fills that holder from a JfExchangeDetail and sets its
 * focus and click handlers. A click passes the row view and its item to the inherited
 * clickListener.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zensatro.livestream.iptv.common.bean.JfExchangeDetail
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.databinding.ItemConsumeJfBinding
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty

class ExchangeDetailAdapter : Presenter() {
    public inner class ExchangeViewHolder(view: View) : Presenter.ViewHolder(view) {
        /**
         * The binding is created lazily from the holder's view on first access, so each holder
         * builds it once and reuses it on every rebind.
         */
        val binding: ItemConsumeJfBinding by LazyViewBindingProperty { holder: Presenter.ViewHolder ->
            ItemConsumeJfBinding.bind(holder.view)
        }
    }

    private fun onItemFocusChange(holder: ExchangeViewHolder, view: View?, focused: Boolean) {
        // Both text views take the row's focus state as their selected state, and lose it again on
        // unfocus.
        holder.binding.tvBenefit.isSelected = focused
        holder.binding.tvPoints.isSelected = focused
    }

    private fun onItemClick(item: JfExchangeDetail, view: View?) {
        clickListener?.invoke(view, item)
    }

    override fun onBindViewHolder(holder: Presenter.ViewHolder, item: Any?) {
        // Both casts are unchecked: a holder not made by onCreateViewHolder, or an item that is
        // not a JfExchangeDetail, throws ClassCastException.
        val holder = holder as ExchangeViewHolder
        val detail = item as JfExchangeDetail
        holder.binding.tvBenefit.text = "${detail.duration}日VIP会员权益"
        holder.binding.tvPoints.text = detail.points.toString()
        // The listeners are replaced on every bind, so they always refer to the item most recently
        // bound to this holder.
        holder.binding.root.setOnFocusChangeListener { view, focused ->
            onItemFocusChange(holder, view, focused)
        }
        holder.binding.root.setOnClickListener { view ->
            onItemClick(detail, view)
        }
    }

    override fun onViewRecycled(holder: Presenter.ViewHolder) {
        // 空实现
    }

    override fun onCreateViewHolder(parent: ViewGroup): ExchangeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_consume_jf, parent, false)
        return ExchangeViewHolder(view)
    }
}
