/*
 * Binds local play-history entries to small VOD cards. onCreateViewHolder inflates the layout.
 * onBindViewHolder fills in the name, episode progress and cover, then attaches a focus marquee
 * and a click that opens the player. Items of other types are left unbound. Unbinding does
 * nothing, so the listeners stay until the next bind replaces them.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zensatro.livestream.iptv.common.model.bean.LocalPlayHistory
import com.streamflixtv.brave.retreat.R
import kotlin.text.toLongOrNull

class LocalHistoryPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.index_home_item_vod_small, parent, false)
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        if (item !is LocalPlayHistory) return
        val itemView = viewHolder.itemView
        val ivCover = itemView.findViewById<ImageView>(R.id.iv_cover)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvHistory = itemView.findViewById<TextView>(R.id.tv_history)

        tvName.text = item.name
        // Progress text is built only when totalEp > 0. For example, currentEp 3 and totalEp 12
        // give an "episode 3 of 12" style string, while totalEp 0 gives an empty string.
        tvHistory.text = if (item.totalEp > 0) {
            "第${item.currentEp}集/共${item.totalEp}集"
        } else {
            ""
        }
        // The progress row is hidden whenever the text above came out empty, so cards with no
        // episode count collapse it.
        tvHistory.visibility = if (tvHistory.text.isEmpty()) View.GONE else View.VISIBLE
        ImageLoader.loadImage(
            ivCover,
            item.picUrl,
            ScreenScaler.getInstance().scale(8),
            true, true, true, true
        )

        // Selecting the name on focus lets the marquee scroll long titles only on the focused
        // card.
        itemView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            tvName.isSelected = hasFocus
            ViewUtils.setMarquee(tvName, hasFocus)
        }
        itemView.setOnClickListener {
            // If the id does not parse as a Long, the click does nothing and the player is not
            // opened.
            val id = item.id.toLongOrNull() ?: return@setOnClickListener
            PersonalApis.openPlayer(
                itemView.context,
                isLive = false,
                contentId = id,
                from = "首页"
            )
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        // no-op
    }
}
