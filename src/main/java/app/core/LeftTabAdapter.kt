/*
 * Shows the home tab titles through a leanback ItemBridgeAdapter backed by its own
 * ArrayObjectAdapter. Each bound row's click, focus and key events go to the listeners the page
 * sets. Edge keys are turned into small codes for onSpecialKey. Styling is driven from outside
 * through updateItemState, which also records the selected title view.
 */
package app.core

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import com.streamflixtv.brave.retreat.R
import com.zensatro.livestream.iptv.common.model.bean.TabData

/** One tab of the home tab list: its title in ll_tab_title. */
class TabItemPresenter : Presenter() {
    class ViewHolder(view: android.view.View) : Presenter.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tab_item_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_left_tab, parent, false))

    /**
     * An item that is not a TabData.Tabs leaves the title empty instead of failing.
     */
    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        (viewHolder as ViewHolder).title.text = (item as? TabData.Tabs)?.name
    }
}

/**
 * The home tab list: reports clicks, focus changes and the keys at its edges (TabItemKeyListener)
 * for each tab, and styles a tab as focused, selected or plain.
 */
class LeftTabAdapter(private val context: Context) : ItemBridgeAdapter() {
    private val tabs = ArrayObjectAdapter(TabItemPresenter())
    private var clickListener: TabItemClickListener? = null
    private var focusListener: TabItemFocusListener? = null
    private var keyListener: TabItemKeyListener? = null

    /** The title last styled as the selected tab. */
    var selectedTitleView: TextView? = null
        private set

    init {
        setAdapter(tabs)
    }

    /**
     * With no diff callback, setItems replaces the whole list and reports every tab as changed.
     */
    fun setTabs(list: List<TabData.Tabs>) = tabs.setItems(list, null)

    fun setItemClickListener(listener: TabItemClickListener?) { clickListener = listener }

    fun setFocusListener(listener: TabItemFocusListener?) { focusListener = listener }

    fun setSelectListener(listener: TabItemKeyListener?) { keyListener = listener }

    override fun onBind(viewHolder: ViewHolder) {
        val holder = viewHolder.viewHolder as TabItemPresenter.ViewHolder
        val view = viewHolder.itemView
        view.setOnClickListener { clickListener?.onItemClicked(it, viewHolder.bindingAdapterPosition, holder, viewHolder.item) }
        view.setOnFocusChangeListener { v, hasFocus ->
            focusListener?.onItemFocusChanged(v, holder, viewHolder.item, viewHolder.bindingAdapterPosition, hasFocus)
        }
        view.setOnKeyListener { v, keyCode, event ->
            val position = viewHolder.bindingAdapterPosition
            // The codes are 0 for down on the last tab, 1 for up on the first, 2 for Menu
            // anywhere, and -1 for everything else, key-up included. With five tabs, down at
            // position 4 gives 0 and down at position 2 gives -1.
            val code = when {
                event.action != KeyEvent.ACTION_DOWN -> -1
                keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position == itemCount - 1 -> 0
                keyCode == KeyEvent.KEYCODE_DPAD_UP && position == 0 -> 1
                keyCode == KeyEvent.KEYCODE_MENU -> 2
                else -> -1
            }
            // Only a non-negative code reaches the listener, and the key counts as used only when
            // the listener returns true.
            code >= 0 && keyListener?.onSpecialKey(v, holder, code) == true
        }
    }

    fun updateItemState(holder: TabItemPresenter.ViewHolder, selected: Boolean, focused: Boolean) {
        // Resource 0 clears the focus drawable once the tab loses focus.
        holder.itemView.setBackgroundResource(if (focused) R.drawable.bg_focus else 0)
        // Selection is styled apart from focus: a selected tab is drawn white through
        // applyTabFocus, and any other tab at white_60.
        if (selected) applyTabFocus(holder.title) else holder.title.setTextColor(color(com.dianshijia.player.R.color.white_60))
    }

    fun applyTabFocus(title: TextView) {
        title.setTextColor(color(com.dianshijia.player.R.color.white))
        selectedTitleView = title
    }

    private fun color(id: Int) = ContextCompat.getColor(context, id)
}
