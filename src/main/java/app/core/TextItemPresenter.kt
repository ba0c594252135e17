package app.core

import android.view.ViewGroup
import android.widget.TextView
import com.streamflixtv.brave.retreat.R

/**
 * A focusable one-line row for the player screens' lists; the text comes from the item, a click
 * goes to clickListener (a list dialog's adapter may set its own).
 */
class TextItemPresenter(private val text: (Any?) -> String) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = TextView(parent.context).apply {
            isFocusable = true
            textSize = 22f
            setTextColor(0xFFFFFFFF.toInt())
            setBackgroundResource(R.drawable.selector_playback_item)
            setPadding(24, 14, 24, 14)
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (viewHolder.itemView as TextView).text = text(item)
        viewHolder.itemView.setOnClickListener { clickListener?.invoke(it, item) }
    }
}
