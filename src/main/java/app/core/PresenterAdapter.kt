/*
 * Wraps a lazily created ArrayObjectAdapter built from the subclass's presenter, and makes it this
 * bridge's source the first time setItems runs. On each bind it attaches click and focus listeners
 * to the item view. These listeners read the holder's position and item only when they fire, so a
 * recycled view reports the item it currently shows.
 */
package app.core

import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter

/**
 * A grid adapter over one presenter (the subclass's createPresenter) that reports item clicks and
 * focus changes with the item and its position.
 */
abstract class PresenterAdapter : ItemBridgeAdapter() {
    private var onFocusChanged: ((View, Presenter.ViewHolder?, Any?, Int, Boolean) -> Unit)? = null
    private var onClicked: ((View, Int, Presenter.ViewHolder?, Any?) -> Unit)? = null
    /**
     * Runs createPresenter once, on first access, and sets the new adapter as the source in the
     * same step.
     */
    private val items by lazy { ArrayObjectAdapter(createPresenter()).also { setAdapter(it) } }

    abstract fun createPresenter(): Presenter

    fun setItems(list: List<*>?) {
        // A null list empties the grid. A null diff callback replaces all items rather than
        // comparing them.
        items.setItems(list ?: emptyList<Any>(), null)
    }

    fun setOnItemFocusChanged(listener: (View, Presenter.ViewHolder?, Any?, Int, Boolean) -> Unit) {
        onFocusChanged = listener
    }

    fun setOnItemClicked(listener: (View, Int, Presenter.ViewHolder?, Any?) -> Unit) {
        onClicked = listener
    }

    override fun onBind(viewHolder: ViewHolder) {
        viewHolder.itemView.setOnClickListener {
            // The position is read at click time, so it follows moves. It is NO_POSITION (-1) if
            // the holder has just been removed.
            onClicked?.invoke(it, viewHolder.bindingAdapterPosition, viewHolder.viewHolder as? Presenter.ViewHolder, viewHolder.item)
        }
        viewHolder.itemView.setOnFocusChangeListener { v, hasFocus ->
            onFocusChanged?.invoke(v, viewHolder.viewHolder as? Presenter.ViewHolder, viewHolder.item, viewHolder.bindingAdapterPosition, hasFocus)
        }
    }
}
