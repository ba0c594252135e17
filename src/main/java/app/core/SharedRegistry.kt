package app.core

import android.view.View
import java.lang.ref.WeakReference

/**
 * What the sport home keeps across its reloads: the view that last had focus, so focus coming
 * back from the menu lands there, and whether the page must reload when it shows again (the
 * membership changed while it was away).
 */
class SharedRegistry {
    private var pendingFocus: WeakReference<View>? = null
    private var changed = false

    fun setPendingFocus(view: View?) {
        pendingFocus = view?.let { WeakReference(it) }
    }

    fun getPendingFocus(): View? = pendingFocus?.get()

    /** A view of the page gained focus. */
    fun onViewFocused(view: View) = setPendingFocus(view)

    /** The page's data went stale; it reloads the next time it is visible. */
    fun refresh() {
        changed = true
    }

    /** True once for a stale page that is visible; the page then reloads. */
    fun takeIfChanged(visible: Boolean): Boolean {
        if (!visible || !changed) return false
        changed = false
        return true
    }

    /** Fresh data arrived: nothing is stale any more. */
    fun release() {
        changed = false
    }
}
