/*
 * initView wires the task grid and adds the exchange child fragment. observeData binds the view
 * model's tasks, overstep flag and result message, and initData starts loading the tasks. The
 * points label is refreshed by showPoints whenever the fragment becomes visible or a result
 * message comes back empty.
 */
package app.core

import android.view.View
import android.widget.TextView
import com.dianshijia.tvrecyclerview.widget.TvGridKeys
import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView
import com.zensatro.livestream.iptv.user.R

/**
 * The main screen's welfare tab (tab 0): the points balance and the daily points tasks on the left,
 * the points exchange (ExchangeJfFragment) on the right. A task opens the home tab, where it is done.
 */
class WelfareFragment : ViewModelHostFragment(R.layout.fragment_welfare) {
    private var taskGrid: TvVerticalGridView? = null
    private var pointsText: TextView? = null
    /**
     * Every task item does the same thing on click, whichever task it is.
     */
    private val tasks = ItemAdapter(JfTaskAdapter().apply {
        setOnItemClickListener { _, _ -> fragmentCallback?.onSwitchTab(0) }
    })

    override fun initView(view: View) {
        pointsText = view.findViewById(R.id.tv_points)
        taskGrid = view.findViewById<TvVerticalGridView>(R.id.task_grid_view).apply {
            adapter = BridgeAdapter(tasks)
            // Left goes back to the menu, right into the exchange list; other borders keep focus.
            setOverstepBorderListener { _, _, direction ->
                when (direction) {
                    TvGridKeys.LEFT -> onFocusLeave()
                    TvGridKeys.RIGHT -> (childFragmentManager.findFragmentById(R.id.fl_exchange) as? BaseFragment)?.onFocusComing(direction)
                }
                // Returning true for every direction consumes the key, so up and down at the
                // grid's border do nothing.
                true
            }
        }
        // A child restored by the fragment manager is kept, so a recreated view never stacks a
        // second exchange list.
        if (childFragmentManager.findFragmentById(R.id.fl_exchange) == null) {
            childFragmentManager.beginTransaction().add(R.id.fl_exchange, ExchangeJfFragment()).commit()
        }
    }

    override fun observeData() {
        viewModel.tasks.observe(viewLifecycleOwner) { tasks.setItems(it) }
        // Left out of the exchange list comes back to the tasks.
        viewModel.overstep.observe(viewLifecycleOwner) {
            if (it == true) {
                // The flag is cleared before focus moves, so one overstep refocuses the grid once
                // and not again when the observer is attached to a new view.
                viewModel.overstep.value = false
                taskGrid?.requestFocus()
            }
        }
        viewModel.resultMessage.observe(viewLifecycleOwner) { if (it.isEmpty()) showPoints() }
    }

    override fun initData() = viewModel.loadTasks()

    override fun onResume() {
        super.onResume()
        // Back from another screen (login, user centre, token-out): the account may have changed there.
        if (!isHidden) showPoints()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment skips the refresh in onResume, so the points are fetched here when it
        // is shown.
        if (!hidden) showPoints()
    }

    override fun getDefaultFocusView(): View? = taskGrid

    private fun showPoints() {
        if (!VipManager.instance.shouldFetchJf()) {
            pointsText?.text = getString(R.string.welfare_points_login)
            return
        }
        // The callback can arrive after the fragment is detached, when getString would throw, and
        // isAdded skips the update then.
        JfManager.fetchJfNum { num -> if (isAdded) pointsText?.text = getString(R.string.welfare_points, num) }
    }
}
