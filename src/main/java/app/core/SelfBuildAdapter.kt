/*
 * SelfBuildDataSource binds each row into a TextView and picks one of four texts from isHeader,
 * alive and selected, checked in that order. SelfBuildAdapter is the ItemAdapter fed with these
 * rows. The click listener is set on every bind, so it always hands on the row currently shown.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.zensatro.livestream.iptv.personal.R
import com.zensatro.livestream.iptv.personal.bean.SelfBuiltChannelData.SelfBuiltChannelChildData

/**
 * The rows of the self-built manage list: a group's header (its name, marked when its source no
 * longer plays) or one of its channels (marked when selected). Each row carries in its
 * self_build_is_header tag whether it is a header; a click hands the row's item to the listener.
 */
class SelfBuildDataSource : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.per_item_self_build, parent, false))

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items must be SelfBuiltChannelChildData; any other type throws ClassCastException.
        val row = item as SelfBuiltChannelChildData
        // The row layout's root view must be a TextView.
        val view = viewHolder.itemView as TextView
        val context = viewHolder.mContext
        // Rewritten on every bind, so a recycled view never keeps the previous row's value.
        view.setTag(R.id.self_build_is_header, row.isHeader)
        view.text = when {
            // A dead header takes priority over a plain header; the selected mark applies only to
            // channel rows.
            row.isHeader && !row.alive -> context.getString(R.string.self_build_group_dead, row.name)
            row.isHeader -> context.getString(R.string.self_build_group, row.name)
            row.selected -> context.getString(R.string.self_build_channel_selected, row.name)
            else -> row.name
        }
        // clickListener is read at click time, so a listener set after binding still takes effect.
        view.setOnClickListener { clickListener?.invoke(it, row) }
    }
}

/** The manage list's items, shown through SelfBuildDataSource. */
class SelfBuildAdapter(dataSource: SelfBuildDataSource) : ItemAdapter(dataSource) {
    fun submitList(list: List<SelfBuiltChannelChildData>) = setItems(list)
}
