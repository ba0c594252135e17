/*
 * Each bind installs a fresh click listener on the item view that reads the holder's item at click
 * time, so a recycled view reports the item it shows now.
 */
package app.core

import android.view.View
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter

/**
 * Leanback's ItemBridgeAdapter that also reports clicks on its items, to the listener a subclass
 * returns from getOnItemClickListener (none by default).
 */
open class BridgeAdapter(adapter: ObjectAdapter?) : ItemBridgeAdapter(adapter) {

    fun interface OnItemClickListener {
        fun onItemClick(view: View, holder: Presenter.ViewHolder, item: Any?)
    }

    open fun getOnItemClickListener(): OnItemClickListener? = null

    override fun onBind(viewHolder: ViewHolder) {
        // With no listener, bind leaves the view's click handling as it was.
        val listener = getOnItemClickListener() ?: return
        viewHolder.itemView.setOnClickListener {
            listener.onItemClick(it, viewHolder.viewHolder as Presenter.ViewHolder, viewHolder.item)
        }
    }
}
