/*
 * direction is one of LeftMenuAdapter's three DIRECTION constants; the holder is the entry the key
 * left.
 */
package app.core

import android.view.View

/**
 * A key that leaves the left menu's grid: [LeftMenuAdapter.DIRECTION_UP] above the first entry,
 * [LeftMenuAdapter.DIRECTION_RIGHT] towards the page, [LeftMenuAdapter.DIRECTION_DOWN] below the
 * last entry. Returns true when it took the key.
 */
interface MenuItemKeyListener {
    fun onItemKey(v: View, itemViewHolder: MenuPresenter.ViewHolder, direction: Int): Boolean
}
