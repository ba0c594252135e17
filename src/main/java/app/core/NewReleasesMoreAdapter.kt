/*
 * Renders a focusable "more" tile in a new-releases list; clicking it passes the tile's month to
 * the onLoadMore callback supplied by the owner. Listeners are attached on bind and removed on
 * unbind, so a reused view never reports an earlier item's month.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.streamflixtv.brave.retreat.R

class NewReleasesMoreAdapter(
    val onLoadMore: (String) -> Unit
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_new_releases_more, parent, false)
        return MoreViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items that are not a MoreCard are skipped, which leaves the view with no listeners
        // attached.
        val moreItem = item as? MoreCard ?: return
        val vh = viewHolder as MoreViewHolder
        vh.flMore.isFocusable = true
        vh.flMore.isFocusableInTouchMode = true
        // Swaps the background whenever focus changes, which is how the tile shows it is selected.
        vh.flMore.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            v.setBackgroundResource(if (hasFocus) R.drawable.bg_focus else R.drawable.bg_no_focus)
        }
        vh.flMore.setOnClickListener { onLoadMore(moreItem.month) }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val vh = viewHolder as MoreViewHolder
        vh.flMore.setOnClickListener(null)
        vh.flMore.onFocusChangeListener = null
    }

    class MoreViewHolder(view: View) : ViewHolder(view) {
        val flMore: View = view.findViewById(R.id.fl_more)
    }
}
