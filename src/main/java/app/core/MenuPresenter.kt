/*
 * A plain helper rather than a list adapter: onCreateViewHolder inflates the entry layout, and
 * onBindViewHolder sets the name and styles the entry. applyState can also be called on its own
 * when focus, selection or expansion changes, without a rebind.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.streamflixtv.brave.retreat.R
import com.zensatro.livestream.iptv.common.model.pagedata.SetBean

/**
 * Draws one tab entry of the left menu: its icon box, and its name while the menu is open. A
 * focused entry is accented, the entry of the shown tab faintly so, the others plain.
 */
class MenuPresenter {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconBox: FrameLayout = view.findViewById(R.id.fl_icon)
        val name: TextView = view.findViewById(R.id.tv_menu_name)
    }

    fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_left_menu, parent, false))

    fun onBindViewHolder(holder: ViewHolder, item: SetBean, selected: Boolean, expanded: Boolean) {
        holder.name.text = item.name
        // Focus is read from the view itself at bind time, so a focused entry that is rebound
        // keeps its accent.
        applyState(holder, selected, holder.itemView.hasFocus(), expanded)
    }

    fun applyState(holder: ViewHolder, selected: Boolean, focused: Boolean, expanded: Boolean) {
        holder.iconBox.setBackgroundResource(
            when {
                // Focus wins over selection: a focused entry of the shown tab gets the focus
                // background, not the selected one.
                focused -> R.drawable.item_focus_menu_bg
                selected -> R.drawable.shape_menu_select_bg
                else -> com.dianshijia.player.R.color.transparent
            }
        )
        val color = if (focused || selected) com.dianshijia.player.R.color.white else com.dianshijia.player.R.color.white_50
        holder.name.setTextColor(ContextCompat.getColor(holder.itemView.context, color))
        // A collapsed menu hides the names with GONE, so only the icon boxes take space.
        holder.name.visibility = if (expanded) View.VISIBLE else View.GONE
    }
}
