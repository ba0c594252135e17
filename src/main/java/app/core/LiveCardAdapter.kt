/*
 * Binds Card items into a row of a presenter-based list. onCreateViewHolder inflates the item
 * layout, and onBindViewHolder fills it: it loads the cover with rounded corners, shows the name
 * only when there is no image, and makes a click open the live player for that card. The holder's
 * view binding and the one-dp pixel size are both created lazily, on first use.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zensatro.livestream.iptv.common.bean.Card
import com.zensatro.livestream.iptv.personal.R
import com.zensatro.livestream.iptv.personal.databinding.PerItemLiveCarBinding
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty

class LiveCardAdapter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): LiveCardViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.per_item_live_car, parent, false)
        return LiveCardViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        val holder = viewHolder as LiveCardViewHolder
        val data = item as Card
        // The corner radius is 8 dp, converted to pixels through oneDp; if one dp is 3 px, the
        // radius is 24 px.
        ImageLoader.load(
            viewHolder.mContext,
            data.img,
            holder.binding.ivCover,
            8 * oneDp
        )
        // The name shows only when there is no cover image.
        if (data.img.isNullOrEmpty()) {
            holder.binding.tvName.text = data.name
        } else {
            // Views are recycled, so the name is cleared explicitly; otherwise a name from an
            // earlier imageless card would stay under this card's cover.
            holder.binding.tvName.text = ""
        }
        holder.binding.root.setOnClickListener {
            // The click opens the player in live mode with this card's id. The listener is
            // replaced on every bind, so a recycled row always opens the card it currently shows.
            PersonalApis.openPlayer(viewHolder.mContext, isLive = true, data.id)
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {

    }
    inner class LiveCardViewHolder(view: View) : Presenter.ViewHolder(view){
        /**
         * Binds to the holder's itemView on first access, so each recycled holder keeps one
         * binding for its whole life.
         */
        private val bindingProperty =  LazyViewBindingProperty { it: Presenter.ViewHolder ->
            PerItemLiveCarBinding.bind(
                it.itemView
            )
        }
        val binding: PerItemLiveCarBinding by bindingProperty
    }

    /**
     * The pixel size of one dp is computed once per adapter, on the first bind, and reused after
     * that.
     */
    private val oneDpLazy = lazy {
        ScreenScaler.getInstance().dpToPx(1)
    }

    private val oneDp: Int by oneDpLazy
}
