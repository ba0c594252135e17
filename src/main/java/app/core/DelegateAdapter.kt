/*
 * Passes events from a BridgeAdapter to a GoodsKeyHandler. Each bound item view gets a key
 * listener that hands the view, holder, event, key code, position and item to the handler's key
 * function. A Tv grid the adapter attaches to reports border oversteps to the overstep function.
 */
package app.core

import androidx.recyclerview.widget.RecyclerView
import com.dianshijia.tvrecyclerview.widget.TvHorizontalGridView
import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView

/**
 * A BridgeAdapter whose items' keys and the grid's border overstep go to a GoodsKeyHandler.
 */
class DelegateAdapter(adapter: ItemAdapter) : BridgeAdapter(adapter) {
    private var handler: GoodsKeyHandler? = null

    fun setHandler(keyHandler: GoodsKeyHandler) {
        handler = keyHandler
    }

    override fun onBind(viewHolder: ViewHolder) {
        super.onBind(viewHolder)
        // With no handler or key function, the item gets no key listener; the handler is read at
        // bind time, so setHandler must come before binding.
        val keys = handler?.keyHandler ?: return
        viewHolder.itemView.setOnKeyListener { v, keyCode, event ->
            keys(v, viewHolder, event, keyCode, viewHolder.bindingAdapterPosition, viewHolder.item)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val overstep = handler?.overstepHandler ?: return
        // Only the two Tv grid types get an overstep listener; any other RecyclerView is left as
        // it is.
        when (recyclerView) {
            is TvVerticalGridView -> recyclerView.setOverstepBorderListener { v, holder, dir -> overstep(v, holder, dir) }
            is TvHorizontalGridView -> recyclerView.setOverstepBorderListener { v, holder, dir -> overstep(v, holder, dir) }
        }
    }
}
