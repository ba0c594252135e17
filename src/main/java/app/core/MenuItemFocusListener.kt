/*
 * Called both when an entry gains focus and when it loses it; hasFocus tells which.
 */
package app.core

import android.view.View

/** Focus moving onto or off an entry of the left menu. */
interface MenuItemFocusListener {
    fun onItemFocusChanged(v: View, itemViewHolder: MenuPresenter.ViewHolder, item: Any?, position: Int, hasFocus: Boolean)
}
