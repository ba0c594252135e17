/*
 * Presenter for points-exchange rows: it inflates the item layout, then binds each
 * UserSettingExchangeItem's name, points count and icon onto the exchange button and points view.
 * Focus changes on the button drive the selected state of the highlight and root views. Clicks are
 * passed to the inherited clickListener along with the item. Each holder binds its view binding
 * lazily from its own view.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.bean.UserSettingExchangeItem
import com.zensatro.livestream.iptv.user.databinding.LayoutUserSettingExchangeItemBinding
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty

class ExchangeItemAdapter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ExchangeItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ExchangeItemViewHolder(
                inflater.inflate(R.layout.layout_user_setting_exchange_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: Presenter.ViewHolder, item: Any?) {
        // Both casts assume this presenter only gets its own holders and UserSettingExchangeItem
        // items; any other type throws ClassCastException.
        val vh = holder as ExchangeItemViewHolder
        val exchangeItem = item as UserSettingExchangeItem

        vh.binding.exchangeButton.text = exchangeItem.name
        vh.binding.pointsView.text = exchangeItem.jfNum.toString()
        vh.binding.exchangeButton.setIcon(ResourceUtils.getDrawable(exchangeItem.icon))

        // 设置焦点变化
        vh.binding.exchangeButton.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            this@ExchangeItemAdapter.onFocusChanged(vh, v, hasFocus)
        }

        // 设置点击事件
        vh.binding.exchangeButton.setOnClickListener { view ->
            onItemClick(exchangeItem, view)
        }
    }

    override fun onUnbindViewHolder(holder: Presenter.ViewHolder) {}

    /**
     * 焦点变化
     */
    private fun onFocusChanged(vh: ExchangeItemViewHolder, view: View?, hasFocus: Boolean) {
        // Gaining focus selects both the highlight view and the row root, and losing it clears
        // both, so their selected state always mirrors the button's focus.
        if (hasFocus) {
            vh.binding.highlightView.isSelected = true
            vh.binding.root.isSelected = true
        } else {
            vh.binding.highlightView.isSelected = false
            vh.binding.root.isSelected = false
        }
    }

    /**
     * item点击事件
     */
    private fun onItemClick(item: UserSettingExchangeItem, view: View) {
        // The listener is read once into a local, and when none is set the click is ignored.
        val listener = clickListener
        listener?.invoke(view, item)
    }

    inner class ExchangeItemViewHolder(itemView: View) : Presenter.ViewHolder(itemView) {
        /**
         * The binding is created from the holder's inflated view on first access and then reused
         * for that holder.
         */
        val binding: LayoutUserSettingExchangeItemBinding by LazyViewBindingProperty { holder: Presenter.ViewHolder ->
            LayoutUserSettingExchangeItemBinding.bind(holder.view)
        }
    }
}
