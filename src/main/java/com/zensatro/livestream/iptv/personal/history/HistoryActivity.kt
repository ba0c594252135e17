/*
 * Shows viewing history as a ViewPager2 of one or two pages, switched by two focusable tabs, with
 * an action button for D-pad navigation. initView builds the page list, with the secondary page
 * and second tab only for non-guests, then attaches the adapter and the click, focus and key
 * handlers. Tab handlers and the page-change callback keep selectedView and currentFragment in
 * step with the pager position. DOWN hands focus into the current page, and pages call
 * fragListener with UP to give focus back to their tab. ENTER or a click on the action button runs
 * a view-model action chosen by the current page index.
 */
package com.zensatro.livestream.iptv.personal.history

import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.core.HistoryFragmentContract
import app.core.HistoryViewModel
import app.core.PrimaryHistoryFragment
import app.core.SecondaryHistoryFragment
import app.core.UserManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.dianshijia.tvrecyclerview.widget.TvGridKeys
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.personal.R
import com.zensatro.livestream.iptv.personal.databinding.ActivityHistoryBinding
import java.util.ArrayList

class HistoryActivity : BaseKtActivity(R.layout.activity_history) {

    /**
     * Page the pager last reported as selected; while it is null, DOWN presses are consumed but
     * move focus nowhere.
     */
    private var currentFragment: HistoryFragmentContract? = null
    /**
     * Tab whose selected state is cleared before another tab is marked; the click, key, focus and
     * fragListener paths all reassign it.
     */
    private var selectedView: View? = null
    private var lastFocusedView: View? = null

    private val viewModel: HistoryViewModel by viewModels()
    private val mBinding: ActivityHistoryBinding by viewBinding(ActivityHistoryBinding::bind)
    /**
     * Backs both the adapter and the page-change lookup, so pager position n always maps to
     * fragments[n].
     */
    private val fragments = ArrayList<HistoryFragmentContract>()
    private var pagerAdapter: HistoryPagerAdapter? = null

    override fun initView() {
        // Read once; it decides the page count, whether the second tab is shown and where LEFT
        // from the action button goes.
        val isGuest = UserManager.getInstance().isGuest()
        pagerAdapter = HistoryPagerAdapter(this)
        // List order fixes page positions: the primary page is always 0 and the secondary is 1,
        // added only for non-guests. The adapter's item count comes from this list. A recreated
        // activity gets back the pages the pager added (tagged "f" + position), which it shows
        // in place of new ones, so the list takes those.
        fragments.add((supportFragmentManager.findFragmentByTag("f0") as? PrimaryHistoryFragment ?: PrimaryHistoryFragment()).apply {
            setListener(fragListener)
        })
        if (!isGuest) {
            fragments.add((supportFragmentManager.findFragmentByTag("f1") as? SecondaryHistoryFragment ?: SecondaryHistoryFragment()).apply {
                setListener(fragListener)
            })
        }
        mBinding.viewPager.adapter = pagerAdapter
        mBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // getOrNull turns a position outside the list into null rather than throwing.
                currentFragment = fragments.getOrNull(position)
            }
        })
        // The first tab starts selected to match the pager's initial page 0.
        selectedView = mBinding.firstTab
        mBinding.firstTab.isSelected = true
        mBinding.firstTab.setOnClickListener {
            onFirstTabClick(it)
        }
        // When hidden, the second tab gets no listeners, so only the first tab and the action
        // button handle keys.
        if (isGuest) {
            mBinding.secondTab.visibility = View.GONE
        } else {
            mBinding.secondTab.setOnClickListener {
                onSecondTabClick(it)
            }
            mBinding.secondTab.setOnFocusChangeListener { v, hasFocus ->
                onSecondTabFocusChange(v, hasFocus)
            }
            mBinding.secondTab.setOnKeyListener { v, keyCode, event ->
                onTabKeyEvent(v, keyCode, event)
            }
        }
        mBinding.firstTab.setOnFocusChangeListener { v, hasFocus ->
            onFirstTabFocusChange(v, hasFocus)
        }
        mBinding.firstTab.setOnKeyListener { v, keyCode, event ->
            onTabKeyEvent(v, keyCode, event)
        }
        mBinding.actionButton.setOnClickListener {
            onBottomButtonClick(it)
        }
        mBinding.actionButton.setOnKeyListener { v, keyCode, event ->
            onBottomKeyEvent(isGuest, v, keyCode, event)
        }
    }

    private fun onBottomButtonClick(view: View) {
        dispatchSelectAction()
    }

    private fun onBottomKeyEvent(
        isGuest: Boolean,
        v: View,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Only key-down is handled; key-up and other keys return false so the default focus search
        // still runs.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // LEFT goes to the last visible tab: the first tab for guests, whose second
                    // tab is gone.
                    if (isGuest) {
                        mBinding.firstTab.requestFocus()
                    } else {
                        mBinding.secondTab.requestFocus()
                    }
                    return true
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    // The key is consumed only when the pager sits on page 0 or 1.
                    return dispatchSelectAction()
                }
                // As from the tabs: into the page shown, else nowhere (the pager's own list shows nothing).
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (currentFragment?.isVisible() == true) {
                        currentFragment?.focusContent()
                    }
                    return true
                }
            }
        }
        return false
    }

    private fun onTabKeyEvent(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    // ENTER moves the selected state to this tab and jumps to its page without a
                    // smooth scroll.
                    selectedView?.isSelected = false
                    v.isSelected = true
                    lastFocusedView = null
                    selectedView = v
                    // For example, ENTER on a visible second tab gives 1; ENTER on the first tab
                    // gives 0.
                    val index = if (mBinding.secondTab === v && mBinding.secondTab.visibility == View.VISIBLE) 1 else 0
                    mBinding.viewPager.setCurrentItem(index, false)
                    return true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (currentFragment?.isVisible() == true) {
                        currentFragment?.focusContent()
                    }
                    return true
                }
                // LEFT on the first tab is consumed so focus cannot leave the tab row that way;
                // from the second tab it falls through to return false and default focus search.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (v == mBinding.firstTab) {
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // RIGHT from the second tab goes to the action button; from the first tab it
                    // falls through to default handling.
                    if (v == mBinding.secondTab && mBinding.secondTab.visibility == View.VISIBLE) {
                        mBinding.actionButton.requestFocus()
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Click handlers follow the same steps as ENTER on a tab, with a fixed page index.
     */
    private fun onFirstTabClick(v: View) {
        selectedView?.isSelected = false
        mBinding.firstTab.isSelected = true
        lastFocusedView = null
        selectedView = mBinding.firstTab
        mBinding.viewPager.setCurrentItem(0, false)
    }

    private fun onSecondTabClick(v: View) {
        selectedView?.isSelected = false
        mBinding.secondTab.isSelected = true
        lastFocusedView = null
        selectedView = mBinding.secondTab
        mBinding.viewPager.setCurrentItem(1, false)
    }

    /**
     * On focus gain, clears the selected state of both the previous selectedView and this tab,
     * then records this tab so a later click or ENTER unmarks it.
     */
    private fun onFirstTabFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            selectedView?.isSelected = false
            v.isSelected = false
            selectedView = v
        }
    }

    private fun onSecondTabFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            selectedView?.isSelected = false
            v.isSelected = false
            selectedView = v
        }
    }

    /**
     * Maps the pager position to a view-model action; any position other than 0 or 1 returns false
     * so the key is reported unhandled. The click path ignores the result.
     */
    private fun dispatchSelectAction(): Boolean {
        var handled = true
        when (mBinding.viewPager.currentItem) {
            0 -> viewModel.onFirstPageAction()
            1 -> viewModel.onSecondPageAction()
            else -> handled = false
        }
        return handled
    }

    // Moves focus back to the matching tab when a page hands focus upwards
    private val fragListener = { index: Int, direction: Int, view: View ->
        when(index) {
            0 -> {
                // Only UP moves focus to a tab; other values are ignored.
                if (direction == TvGridKeys.UP) {
                    focusFirstTab()
                }
            }
            1 -> {
                if (direction == TvGridKeys.UP) {
                    focusSecondTab()
                }
            }
            else -> {}
        }
        Unit
    }

    /**
     * requestFocus also fires the focus-change handler when focus actually moves, which sets
     * selectedView as well.
     */
    private fun focusSecondTab() {
        mBinding.secondTab.requestFocus()
        selectedView = mBinding.secondTab
    }

    private fun focusFirstTab() {
        mBinding.firstTab.requestFocus()
        selectedView = mBinding.firstTab
    }

    /**
     * As an inner class it reads the activity's fragments list; createFragment returns the held
     * instance rather than a new one, so each page keeps the listener set in initView.
     */
    inner class HistoryPagerAdapter(activity: BaseKtActivity) : FragmentStateAdapter(activity) {

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }
}
