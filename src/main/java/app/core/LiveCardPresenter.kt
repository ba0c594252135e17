/*
 * Binds Card items to per_item_live_car rows. The cover image loads into ivCover, the name shows
 * only when there is no image, and a click hands the card id to PersonalApis.openPlayer.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty
import com.zensatro.livestream.iptv.common.bean.Card
import com.zensatro.livestream.iptv.personal.R
import com.zensatro.livestream.iptv.personal.databinding.PerItemLiveCarBinding

/**
 * Draws Card items from PerItemLiveCarBinding; clicks always open the player by card id.
 */
class LiveCardPresenter : Presenter() {
    /**
     * Computed once, on first bind, from ScreenScaler so that it follows the screen's scale.
     */
    private val spacing by lazy { ScreenScaler.getInstance().dpToPx(1) }

    inner class CardViewHolder(view: View) : ViewHolder(view) {
        /**
         * The binding is bound from itemView through LazyViewBindingProperty, not inflated a second time.
         */
        private val bindingDelegate = LazyViewBindingProperty { it: ViewHolder -> PerItemLiveCarBinding.bind(it.itemView) }
        val binding by bindingDelegate
    }

    override fun onCreateViewHolder(parent: ViewGroup): CardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.per_item_live_car, parent, false)
        return CardViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        viewHolder as CardViewHolder
        // Items must be Cards; anything else fails this cast.
        val card = item as Card
        // The last argument is eight times the 1.dp spacing.
        ImageLoader.load(viewHolder.mContext, card.img, viewHolder.binding.ivCover, spacing * 8)
        // Without an image the card shows its name instead
        if (card.img == null || card.img!!.isEmpty()) {
            viewHolder.binding.tvName.text = card.name
        } else {
            // Rows are reused, so a card with an image must clear a name left by an earlier card
            // that had none.
            viewHolder.binding.tvName.text = ""
        }

        // The listener is set again on every bind, so a reused row opens the card it now shows.
        viewHolder.binding.root.setOnClickListener {
            openCard(viewHolder, card, it)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {

    }

    companion object {
        fun openCard(viewHolder: Presenter.ViewHolder, card: Card, view: View) {
            // view is not used; only the card id and the holder's context reach the player.
            PersonalApis.openPlayer(viewHolder.mContext, true, card.id)
        }
    }
}
