/*
 * Creates a blank View sized by ScreenScaler from design units and binds nothing, so every item of
 * this presenter looks the same.
 */
package app.core

import android.view.View
import android.view.ViewGroup

/**
 * A blank spacer item of the given design size (0 width fills the row), padding a list's ends.
 */
class EmptyPresenter(private val width: Int, private val height: Int) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val scaler = ScreenScaler.getInstance()
        val view = View(parent.context)
        // Any width of 0 or less, not only 0, takes the full width; the height is always scaled.
        view.layoutParams = ViewGroup.LayoutParams(
            if (width > 0) scaler.scaleWidth(width) else ViewGroup.LayoutParams.MATCH_PARENT,
            scaler.scaleHeight(height)
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {}
}

/** The invite page's name for the same spacer. */
typealias EmptyBinder = EmptyPresenter
