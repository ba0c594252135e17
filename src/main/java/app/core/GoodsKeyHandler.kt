/*
 * Holds the two optional callbacks a grid adapter calls for its items' keys. Both stay null until
 * set, and setting one again replaces the earlier one.
 */
package app.core

import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Key handling of a grid's items, set on a DelegateAdapter: keyHandler sees each key on an item
 * (view, holder, event, key code, position, item) and consumes it by returning true; overstepHandler
 * gets the direction (TvGridKeys LEFT/UP/RIGHT/DOWN) when focus is about to leave the grid.
 */
class GoodsKeyHandler {
    var keyHandler: ((View, RecyclerView.ViewHolder, KeyEvent, Int, Int, Any?) -> Boolean)? = null
        private set
    /**
     * Takes the view, its item and the direction, in that order.
     */
    var overstepHandler: ((View, Any?, Int) -> Boolean)? = null
        private set

    fun setKeyHandler(handler: (View, RecyclerView.ViewHolder, KeyEvent, Int, Int, Any?) -> Boolean) {
        keyHandler = handler
    }

    fun setOverstepHandler(handler: (View, Any?, Int) -> Boolean) {
        overstepHandler = handler
    }
}
