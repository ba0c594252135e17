/*
 * Holds FeedBackBean items for ListDialog to show by name and hands the chosen one to the single
 * registered listener; each pair of setters and each pair of factories are aliases of one another.
 */
package app.core

import com.zensatro.livestream.iptv.common.model.bean.FeedBackBean

/**
 * The list of problems a viewer can report (live channels and titles alike); the chosen one goes
 * to the listener, which sends it. The list may arrive after the dialog opens (setData, refresh).
 */
class ChannelsDialog : ListDialog() {
    fun interface Listener {
        fun onSubmit(item: FeedBackBean)
    }

    private var listener: Listener? = null

    /** The live screen's form. */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** The title screen's form. */
    fun setOnSubmitListener(listener: Listener) = setListener(listener)

    fun setData(list: List<FeedBackBean>?, index: Int) {
        // A null list becomes an empty one.
        items = list.orEmpty()
        selected = index
        // Refresh is skipped while the dialog has no view, so setData may be called before the
        // dialog is shown.
        if (view != null) refresh()
    }

    fun requestDefaultFocus() {
        if (view != null) refresh()
    }

    /**
     * A null name shows as an empty row.
     */
    override fun itemText(item: Any?): String = (item as FeedBackBean).name.orEmpty()

    override fun onItemChosen(item: Any?) {
        listener?.onSubmit(item as FeedBackBean)
    }

    companion object {
        /** The live screen's form. */
        @JvmStatic
        fun create() = ChannelsDialog()

        /** The title screen's form. */
        @JvmStatic
        fun newInstance() = create()
    }
}
