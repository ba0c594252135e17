/*
 * Defines the pages that HistoryFragment and HistoryActivity show. A base class reports focus
 * leaving with its page index; the first page is a local-history grid, and the second nests a
 * collection list fragment. Both pages share the activity's HistoryViewModel. A page reloads from
 * its cleared value only when its own index was cleared. Each page also refreshes on resume.
 */
package app.core

import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.dianshijia.tvrecyclerview.widget.TvGridKeys
import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView
import com.zensatro.livestream.iptv.personal.R

/**
 * A page of the watch-history screens (HistoryActivity, HistoryFragment). When focus leaves the
 * page the listener hears (page index, direction, view), the direction as the grids give it
 * (TvGridKeys: 0 left, 1 up).
 */
abstract class HistoryFragmentContract(@LayoutRes layoutId: Int, private val pageIndex: Int) : BaseFragment(layoutId) {
    /**
     * Null until setListener is called; a leave before then is dropped.
     */
    private var listener: ((Int, Int, View) -> Unit)? = null

    fun setListener(listener: (Int, Int, View) -> Unit) {
        this.listener = listener
    }

    protected fun leave(direction: Int, view: View) {
        listener?.invoke(pageIndex, direction, view)
    }

    /** Moves focus into the page. */
    abstract fun focusContent()
}

/** The first page: titles watched on this device, newest first; a card opens the title. */
class PrimaryHistoryFragment : HistoryFragmentContract(R.layout.per_fragment_history_primary, 0) {
    // The activity's: a page removed and added again (the shell's tab switching pages) would keep a
    // view model of its own that was cleared with it, whose loads never deliver.
    private val viewModel: LocalPlayHistoryViewModel by activityViewModels()
    private val historyViewModel: HistoryViewModel by activityViewModels()
    /**
     * Kept in the fragment rather than the view, so after a tab swap the new grid is handed the
     * same items.
     */
    private val adapter = ItemAdapter(LocalHistoryPresenter())
    private lateinit var grid: TvVerticalGridView
    private lateinit var empty: View

    override fun initView(view: View) {
        grid = view.findViewById(R.id.grid_history)
        empty = view.findViewById(R.id.tv_history_empty)
        // Six cards per row. The spacing of 40 is scaled for the screen in each direction.
        grid.setNumColumns(6)
        grid.setHorizontalSpacing(ScreenScaler.getInstance().scaleWidth(40))
        grid.setVerticalSpacing(ScreenScaler.getInstance().scaleHeight(40))
        grid.adapter = BridgeAdapter(adapter)
        // Up and Left hand focus to the listener. The result is true for every direction except
        // Right.
        grid.setOverstepBorderListener { v, _, direction ->
            if (direction == TvGridKeys.UP || direction == TvGridKeys.LEFT) leave(direction, v)
            direction != TvGridKeys.RIGHT
        }
    }

    override fun observeData() {
        viewModel.vodHistory.observe(viewLifecycleOwner) {
            adapter.setItems(it)
            // An empty list shows the empty-state view.
            empty.setVisible(it.isEmpty())
        }
        // Only a clear of page 0 reloads here; a clear of page 1 belongs to
        // SecondaryHistoryFragment.
        historyViewModel.cleared.observe(viewLifecycleOwner) { if (it == 0) viewModel.loadVodHistory() }
    }

    /** Every return to the page reloads: a title just watched comes first. */
    override fun onResume() {
        super.onResume()
        viewModel.loadVodHistory()
    }

    override fun focusContent() {
        // With no items the grid is not focused, so focus stays where it was, on the tab.
        if (adapter.size() > 0) grid.requestFocus()
    }
}

/** The second page, for signed-in users: their collected titles (PersonalVodFragment). */
class SecondaryHistoryFragment : HistoryFragmentContract(R.layout.per_fragment_history_secondary, 1) {
    private val historyViewModel: HistoryViewModel by activityViewModels()
    /**
     * The list shown now. After a clear, the fresh list replaces it here, so focusContent reaches
     * the one on screen.
     */
    private var collections = PersonalVodFragment()

    override fun initView(view: View) {
        show(collections)
        // After the collection is cleared a new list starts again from its first page.
        historyViewModel.cleared.observe(viewLifecycleOwner) { if (it == 1) show(PersonalVodFragment()) }
    }

    private fun show(list: PersonalVodFragment) {
        collections = list
        // Each list gets its own presenter, tied to this page's lifecycle scope.
        list.presenter = VodPresenter(lifecycleScope)
        // A leave without a view is dropped, since the contract's listener needs one.
        list.directionListener = { _, direction, v -> if (v != null) leave(direction, v) }
        // The empty state's button leaves the page to look for something to collect: in the shell's
        // history tab for the category tab (its onSwitchTab(1)), in HistoryActivity back.
        list.clickListener = View.OnClickListener {
            (parentFragment as? BaseFragment)?.fragmentCallback?.onSwitchTab(1) ?: requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // commitNow places the list in the child manager before show returns.
        childFragmentManager.beginTransaction().replace(R.id.fl_history_collect, list).commitNow()
    }

    /** Every return to the page reloads the list from its first page: another screen may have changed the collection (HistoryActivity's 清空). */
    override fun onResume() {
        super.onResume()
        PlayerStatsManager.getInstance().markRefreshNeeded(true)
    }

    /**
     * Delegates to whichever list was shown last.
     */
    override fun focusContent() = collections.requestInitialFocus()
}
