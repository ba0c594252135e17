/*
 * Feeds the left menu's entries to a RecyclerView through MenuPresenter and passes focus, click
 * and edge-key events on to the listeners. setLoggedIn rebuilds the entries from the sign-in state
 * and from VipManager's lite and sport flags. selectedId and expanded are styling state: rows get
 * them as they bind, and refreshStates pushes them onto rows already on screen. The RecyclerView
 * is held only between attach and detach, so restyling is skipped while the adapter is detached.
 */
package app.core

import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.streamflixtv.brave.retreat.R
import com.zensatro.livestream.iptv.common.model.pagedata.SetBean

/**
 * The left menu's tab entries, by tab id: welfare 0 first, live 10 (signed in, full mode), home 1,
 * category 2 and sport 3 (full mode; sport not for sport members, whom tab 3 sends home), history
 * 5, mine 4 (signed out, OK on it offers the sign-in). Listeners hear focus, OK and the keys that leave the grid.
 */
class LeftMenuAdapter(private val context: Context) : RecyclerView.Adapter<MenuPresenter.ViewHolder>() {
    private val presenter = MenuPresenter()
    private var items: List<SetBean> = emptyList()
    /**
     * -1 matches no id, so no entry is drawn selected before setSelectedId is called.
     */
    private var selectedId = -1
    private var expanded = false
    private var recyclerView: RecyclerView? = null
    private var focusListener: MenuItemFocusListener? = null
    private var clickListener: MenuItemClickListener? = null
    private var keyListener: MenuItemKeyListener? = null

    init {
        // Starts from the signed-out entries, so the adapter has rows before the first setLoggedIn
        // call.
        setLoggedIn(false)
    }

    /** Sets the entries for the sign-in state; true when they changed. */
    fun setLoggedIn(loggedIn: Boolean): Boolean {
        val vip = VipManager.getInstance()
        val full = !vip.isLiteMode()
        // listOfNotNull drops the entries a mode leaves out. Signed in, in full mode, without
        // sport membership gives ids 0, 10, 1, 2, 3, 5, 4, while lite mode gives 0, 1, 5, 4.
        val old = items
        items = listOfNotNull(
            entry(0, R.string.menu_welfare),
            if (full && loggedIn) entry(10, R.string.menu_live) else null,
            entry(1, com.dianshijia.player.R.string.home_page),
            if (full) entry(2, R.string.menu_category) else null,
            if (full && !vip.isSportMember()) entry(3, R.string.menu_sport) else null,
            entry(5, R.string.menu_history),
            entry(4, R.string.menu_mine)
        )
        // Only the id order is compared, so a repeat call with the same state returns false and
        // the caller can skip a redraw.
        return items.map { it.id } != old.map { it.id }
    }

    private fun entry(id: Int, name: Int) = SetBean(id, context.getString(name))

    fun setOnItemFocusListener(listener: MenuItemFocusListener) {
        focusListener = listener
    }

    fun setOnItemClickListener(listener: MenuItemClickListener) {
        clickListener = listener
    }

    fun setOnItemKeyListener(listener: MenuItemKeyListener) {
        keyListener = listener
    }

    /** The position of a tab's entry; the first entry when the tab has none. */
    fun getPositionById(id: Int): Int = items.indexOfFirst { it.id == id }.coerceAtLeast(0)

    fun setSelectedId(id: Int) {
        selectedId = id
        refreshStates()
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        refreshStates()
    }

    fun updateItemState(holder: MenuPresenter.ViewHolder, selected: Boolean, focused: Boolean, item: Any?, id: Int) {
        // A selected flag from the caller wins; otherwise the row counts as selected when its id
        // equals selectedId.
        presenter.applyState(holder, selected || id == selectedId, focused, expanded)
    }

    /** Restyles the entries on screen in place, so the focused one keeps its focus. */
    private fun refreshStates() {
        val grid = recyclerView ?: return
        for (i in 0 until grid.childCount) {
            val holder = grid.getChildViewHolder(grid.getChildAt(i)) as MenuPresenter.ViewHolder
            val position = holder.bindingAdapterPosition
            // bindingAdapterPosition is NO_POSITION for a row being removed, so such rows are
            // skipped instead of indexing items with -1.
            if (position in items.indices) {
                presenter.applyState(holder, items[position].id == selectedId, holder.itemView.hasFocus(), expanded)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuPresenter.ViewHolder =
        presenter.onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: MenuPresenter.ViewHolder, position: Int) {
        val item = items[position]
        presenter.onBindViewHolder(holder, item, item.id == selectedId, expanded)
        // Listeners and positions are read when the event fires, so a listener set after binding
        // still hears these rows.
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            focusListener?.onItemFocusChanged(v, holder, item, holder.bindingAdapterPosition, hasFocus)
        }
        holder.itemView.setOnClickListener { v ->
            clickListener?.onItemClick(v, holder.bindingAdapterPosition, holder, item)
        }
        holder.itemView.setOnKeyListener { v, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            val at = holder.bindingAdapterPosition
            // Only keys that leave the list become directions: up on the first row, down on the
            // last, and right on any row. Other keys return false, so the list moves focus itself.
            // With seven entries, down at position 6 gives DIRECTION_DOWN, while down at position
            // 3 is left to the list.
            val direction = when {
                keyCode == KeyEvent.KEYCODE_DPAD_UP && at == 0 -> DIRECTION_UP
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> DIRECTION_RIGHT
                keyCode == KeyEvent.KEYCODE_DPAD_DOWN && at == items.size - 1 -> DIRECTION_DOWN
                else -> return@setOnKeyListener false
            }
            keyListener?.onItemKey(v, holder, direction) ?: false
        }
    }

    companion object {
        const val DIRECTION_UP = 1
        const val DIRECTION_RIGHT = 2
        const val DIRECTION_DOWN = 3
    }
}
