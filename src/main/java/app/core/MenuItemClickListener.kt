/*
 * Passes the clicked view, its position, its holder and its bound item.
 */
package app.core

import android.view.View

/** OK on an entry of the left menu. */
interface MenuItemClickListener {
    fun onItemClick(v: View, position: Int, itemViewHolder: MenuPresenter.ViewHolder, item: Any?)
}
