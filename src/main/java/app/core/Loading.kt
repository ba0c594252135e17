/*
 * Keeps a weak reference to the loading view shown last, so hide can reach it without keeping it
 * alive; once the view is collected, hide does nothing.
 */
package app.core

import com.zensatro.livestream.iptv.common.loading.PagLoadingView
import java.lang.ref.WeakReference

/** The page loading view last shown, for code that hides it without holding the view (nor its Activity). */
object Loading {
    /**
     * Starts empty, so hide before any view is set does nothing.
     */
    private var ref = WeakReference<PagLoadingView>(null)
    var shown: PagLoadingView?
        get() = ref.get()
        set(value) { ref = WeakReference(value) }

    fun hide() {
        shown?.hide()
    }
}
