/*
 * Lets subclasses work with the app's own holder type. Leanback calls the final overrides at the
 * bottom, which cast the holder and hand on to the abstract bind or the open unbind; unbind in
 * turn hands on to onViewRecycled by default. The click and focus listeners are plain fields: the
 * screen sets them, and subclass code reads them when a click or focus change happens.
 */
package app.core

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * The app's presenter base, on leanback's Presenter so that its presenters work in leanback's
 * adapters and grids. Its ViewHolder adds itemView and mContext; subclasses override the hooks
 * below with that holder, and leanback's entry points hand on to them. The click and focus
 * handlers that a screen sets are kept here for the presenters to call.
 */
abstract class Presenter : androidx.leanback.widget.Presenter() {

    /**
     * Open so that a presenter can add fields for its own child views.
     */
    open class ViewHolder(view: View) : androidx.leanback.widget.Presenter.ViewHolder(view) {
        @JvmField
        val itemView: View = view

        @JvmField
        val mContext: Context = view.context
    }

    /** Called with the clicked view and its item. */
    var clickListener: ((View?, Any?) -> Unit)? = null

    /** Whether episode rows show their info text rather than their number. */
    var epInfoMode = false

    fun useEpInfo(): Boolean = epInfoMode

    /** Called with the view, its item and whether the view gained focus. */
    var focusChangeListener: ((View?, Any?, Boolean) -> Unit)? = null

    fun setOnItemClickListener(listener: ((View?, Any?) -> Unit)?) {
        clickListener = listener
    }

    fun setOnItemFocus(listener: ((View?, Any?, Boolean) -> Unit)?) {
        focusChangeListener = listener
    }

    /**
     * The narrowed return type means every holder this presenter creates is the app's ViewHolder,
     * which the casts in the final overrides rely on.
     */
    abstract override fun onCreateViewHolder(parent: ViewGroup): ViewHolder

    abstract fun onBindViewHolder(viewHolder: ViewHolder, item: Any?)

    /**
     * A subclass that overrides this must call onViewRecycled itself if it still wants that
     * cleanup to run.
     */
    open fun onUnbindViewHolder(viewHolder: ViewHolder) {
        onViewRecycled(viewHolder)
    }

    /** The holder is going back to the pool; release what the bind set up. */
    open fun onViewRecycled(viewHolder: ViewHolder) {}

    final override fun onBindViewHolder(viewHolder: androidx.leanback.widget.Presenter.ViewHolder, item: Any?) {
        // The cast cannot fail for holders this presenter created, because onCreateViewHolder
        // returns this ViewHolder type.
        onBindViewHolder(viewHolder as ViewHolder, item)
    }

    final override fun onUnbindViewHolder(viewHolder: androidx.leanback.widget.Presenter.ViewHolder) {
        onUnbindViewHolder(viewHolder as ViewHolder)
    }
}
