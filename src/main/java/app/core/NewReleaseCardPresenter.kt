/*
 * Shows new-release entries as vertical cards. onCreateViewHolder inflates the layout into a
 * CardViewHolder that caches the child views. onBindViewHolder fills in the picture, name, count
 * and badges, and attaches focus and click listeners to the parent frame. onUnbindViewHolder
 * removes both listeners again. Clicks go to the ClickListener passed to the constructor. Binding
 * and unbinding cast every holder to CardViewHolder, so they rely on holders created by this
 * presenter.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zensatro.livestream.iptv.common.model.bean.NewReleaseItem
import com.streamflixtv.brave.retreat.R

class NewReleaseCardPresenter(
    private val homePageClick: ClickListener
) : Presenter() {

    /**
     * Each child view is looked up once per inflated card, so binding does not repeat
     * findViewById.
     */
    class CardViewHolder(view: View) : ViewHolder(view) {
        val picture: ImageView = view.findViewById(R.id.mImagePic)
        val nameText: TextView = view.findViewById(R.id.tv_name)
        val infoText: TextView = view.findViewById(R.id.tv_info)
        val parentFrame: FrameLayout = view.findViewById(R.id.ic_parent)
        val vipBadge: TextView = view.findViewById(R.id.tv_vip_badge)
        val quality4kBadge: TextView = view.findViewById(R.id.tv_4k_badge)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items that are not NewReleaseCard are skipped, and the holder keeps whatever it showed
        // before.
        if (item !is NewReleaseCard) {
            return
        }
        val holder = viewHolder as CardViewHolder
        val data: NewReleaseItem = item.item

        // The parent frame is made focusable so that the focus and click listeners attached below
        // can fire.
        holder.parentFrame.isFocusable = true
        holder.parentFrame.isFocusableInTouchMode = true

        // A null or empty image value falls back to the local no-picture drawable.
        if (data.img.isNullOrEmpty()) {
            ImageLoader.loadImage(
                holder.picture,
                R.drawable.ic_no_pic,
                ScreenScaler.getInstance().scale(8),
                true, true, true, true
            )
        } else {
            ImageLoader.loadImage(
                holder.picture,
                data.img,
                ScreenScaler.getInstance().scale(8),
                true, true, true, true
            )
        }

        holder.nameText.text = data.name ?: ""
        holder.infoText.text = data.countStr ?: ""
        // The info line is hidden for blank text as well as for null, not only for empty text.
        holder.infoText.visibility = if (data.countStr.isNullOrBlank()) View.GONE else View.VISIBLE

        // VIP users see no badge at all. For everyone else, vip == 1 shows the member badge, and
        // any other value, including 0 or unknown codes, shows the free badge.
        if (VipManager.getInstance().isVip) {
            holder.vipBadge.visibility = View.GONE
        } else {
            if (data.vip == 1) {
                holder.vipBadge.text = "会员"
                holder.vipBadge.setBackgroundResource(R.drawable.bg_vip_badge)
                holder.vipBadge.visibility = View.VISIBLE
            } else {
                holder.vipBadge.text = "免费"
                holder.vipBadge.setBackgroundResource(R.drawable.bg_free_badge)
                holder.vipBadge.visibility = View.VISIBLE
            }
        }

        // The 4K badge is hidden on every bind, whatever the data.
        holder.quality4kBadge.visibility = View.GONE

        // Losing focus stops only the marquee, and the name stays selected.
        holder.parentFrame.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                holder.nameText.isSelected = true
                ViewUtils.setMarquee(holder.nameText, true)
            } else {
                ViewUtils.setMarquee(holder.nameText, false)
            }
        }

        holder.parentFrame.setOnClickListener { v ->
            homePageClick.onItemClick(item.asCard())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_vertical, parent, false)
        return CardViewHolder(view)
    }

    /**
     * Removing both listeners stops a recycled holder from firing callbacks for the item it showed
     * before.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val holder = viewHolder as CardViewHolder
        holder.parentFrame.setOnClickListener(null)

        holder.parentFrame.setOnFocusChangeListener(null)
    }

}
