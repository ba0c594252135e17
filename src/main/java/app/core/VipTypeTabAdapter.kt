/*
 * Presenter that binds VipTypeCardData items into tab cards whose look follows the item's
 * ProgramCategory. The caller supplies two functions: isSelected decides each card's selected
 * state, and tabItemWidthProvider sets its width. On each bind, the card gets a category
 * background, icon, texts and an optional badge, and its text colour is set from the selected and
 * focus states. A focus listener attached on bind scales the card and recolours its text. It uses
 * the selected value captured at bind time, so a change in selection shows only after the item is
 * bound again.
 */
package app.core

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.vip.VipTypeCardData
import com.zensatro.livestream.iptv.user.databinding.ItemVipTypeTabBinding
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty

class VipTypeTabAdapter(
    private val isSelected: (ProgramCategory) -> Boolean,
    private val tabItemWidthProvider: () -> Int,
) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): VipTypeTabViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vip_type_tab, parent, false)
        return VipTypeTabViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Both casts assume this presenter only receives its own holders and VipTypeCardData
        // items; anything else throws ClassCastException.
        val holder = viewHolder as VipTypeTabViewHolder
        val tab = item as VipTypeCardData
        // Evaluated once per bind and captured by the focus listener below.
        val selected = isSelected(tab.type)
        val width = tabItemWidthProvider()
        // A width of zero or less keeps the layout's own width. Layout params are reassigned only
        // when the value differs: with 240 from the provider and 200 in the params, the width
        // becomes 240.
        if (width > 0) {
            val layoutParams = holder.binding.root.layoutParams
            if (layoutParams.width != width) {
                layoutParams.width = width
                holder.binding.root.layoutParams = layoutParams
            }
        }
        // Replaces any earlier listener on a reused view. It also forwards the view, tab and focus
        // state to focusChangeListener when one is set.
        holder.binding.root.setOnFocusChangeListener { v, hasFocus ->
            focusChangeListener?.invoke(v, tab, hasFocus)
            if (hasFocus) {
                // The card grows to 104% while focused and returns to 100% when focus leaves.
                v.animateScale(1.04f)
            } else {
                v.animateScale(1.0f)
            }
            updateTabColors(holder, tab.type, selected, hasFocus)
        }
        holder.binding.root.setBackgroundResource(cardBackgroundRes(tab.type))
        holder.binding.root.isSelected = selected
        // 初始化字色
        updateTabColors(holder, tab.type, selected, holder.binding.root.hasFocus())
        holder.binding.ivIcon.setImageResource(tab.iconRes)
        holder.binding.tvTitle.text = tab.title
        holder.binding.tvSubtitle.text = tab.subtitle
        // A null or empty badge hides the badge view, so a reused holder does not keep an earlier
        // badge.
        if (!tab.badge.isNullOrEmpty()) {
            holder.binding.tvBadge.text = tab.badge
            holder.binding.tvBadge.setVisible(true)
        } else {
            holder.binding.tvBadge.setVisible(false)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    /**
     * 依类型上色文字（选中或获焦时），未选态恢复默认白色
     */
    private fun updateTabColors(holder: VipTypeTabViewHolder, type: ProgramCategory, selected: Boolean, hasFocus: Boolean) {
        // The when has no else branch, so it covers every ProgramCategory. A new category needs a
        // branch here and in cardBackgroundRes.
        val textColor = when (type) {
            ProgramCategory.FILM -> Color.parseColor("#FFBD8D")
            ProgramCategory.SPORT -> Color.parseColor("#86EFAC")
            ProgramCategory.SUPER -> Color.parseColor("#FDE68A")
        }
        // Category colour and a bold title apply when the card is either selected or focused;
        // otherwise the text goes back to white and white_70.
        val show = selected || hasFocus
        if (show) {
            holder.binding.tvTitle.setTextColor(textColor)
            holder.binding.tvSubtitle.setTextColor(textColor)
            holder.binding.tvTitle.paint.isFakeBoldText = true
        } else {
            holder.binding.tvTitle.setTextColor(ContextCompat.getColor(holder.binding.root.context, R.color.white))
            holder.binding.tvSubtitle.setTextColor(ContextCompat.getColor(holder.binding.root.context, R.color.white_70))
            holder.binding.tvTitle.paint.isFakeBoldText = false
        }
    }

    @DrawableRes
    private fun cardBackgroundRes(type: ProgramCategory): Int = when (type) {
        ProgramCategory.FILM -> R.drawable.selector_vip_type_card_film
        ProgramCategory.SPORT -> R.drawable.selector_vip_type_card_sport
        ProgramCategory.SUPER -> R.drawable.selector_vip_type_card_super
    }

    inner class VipTypeTabViewHolder(view: View) : ViewHolder(view) {
        /**
         * The binding is created on first access from the holder's view and then reused.
         */
        val binding by LazyViewBindingProperty { holder: ViewHolder ->
            ItemVipTypeTabBinding.bind(holder.view)
        }
    }
}
