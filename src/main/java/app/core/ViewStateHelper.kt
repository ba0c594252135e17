/*
 * Undoes scale and selection in one call; a null view is accepted and ignored.
 */
package app.core

import android.view.View

/** Puts a view back to its resting look: unscaled, unselected, no animation running. */
object ViewStateHelper {
    @JvmStatic
    fun reset(view: View?) {
        view ?: return
        view.clearAnimation()
        view.scaleX = 1f
        view.scaleY = 1f
        view.isSelected = false
    }
}
