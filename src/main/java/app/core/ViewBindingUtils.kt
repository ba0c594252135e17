/*
 * Supplies the view-binding delegate with a clear callback that does nothing, and with the root
 * view of the layout an activity set.
 */
package app.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * What the screens hand to the view-binding delegate: a callback that does nothing when the binding
 * is cleared, and the root of the layout an activity set.
 */
object ViewBindingUtils {
    /**
     * Typed per binding, so the delegate's callback parameter fits without a cast.
     */
    @JvmStatic
    fun <T : ViewBinding> emptyCallback(): (T) -> Unit = {}

    /** The first child of the activity's content frame, which is the layout it set. */
    @JvmStatic
    fun findRootView(activity: Activity): View =
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
}
