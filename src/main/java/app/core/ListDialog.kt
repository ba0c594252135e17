/*
 * Base for full-screen list dialogs. A subclass fills items and selected, and supplies each row's
 * text and the action for a chosen row. onCreateView builds the grid. refresh can be called again
 * after items change, to redraw the rows and refocus the selection.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView
import com.streamflixtv.brave.retreat.R

/**
 * Base of the live screen's list dialogs (channels, problems to report, programmes): a grid of
 * one-line rows at the screen's right; a click hands the item to onItemChosen and closes.
 */
abstract class ListDialog : BaseDialogFragment() {
    protected var items: List<Any?> = emptyList()
    protected var selected = 0
    private var grid: TvVerticalGridView? = null
    private val adapter by lazy {
        object : PresenterAdapter() {
            override fun createPresenter(): Presenter = TextItemPresenter { itemText(it) }
        }
    }

    init {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogTheme)
    }

    abstract fun itemText(item: Any?): String

    abstract fun onItemChosen(item: Any?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.core_dialog_common_list, container, false)
        grid = view.findViewById(R.id.vgv_grid_list)
        adapter.setOnItemClicked { _, _, _, item ->
            onItemChosen(item)
            // Dismissing with state loss allowed keeps a click that arrives after the host saved
            // its state from throwing.
            dismissAllowingStateLoss()
        }
        grid?.adapter = adapter
        refresh()
        return view
    }

    /** Shows the items as they are now, the selected one focused. */
    fun refresh() {
        adapter.setItems(items)
        // Clamps the selection into the list: with 3 items, selected 7 focuses row 2, and an empty
        // list uses 0.
        grid?.setSelectedPosition(selected.coerceIn(0, maxOf(0, items.size - 1)))
        grid?.requestFocus()
    }

    override fun onDestroyView() {
        // Dropping the grid means a refresh after the view is gone updates only the adapter.
        grid = null
        super.onDestroyView()
    }
}
