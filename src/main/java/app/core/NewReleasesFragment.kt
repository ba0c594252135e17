/*
 * Shows monthly new-release rows in a vertical grid, with a loading view, an error panel that has
 * a reload button, and a bouncing scroll hint. onViewCreated registers the view-model observers
 * and then calls showLoading to start a load. Loaded rows replace the adapter contents, or show
 * the error panel when no month has any items. A failure only shows the error panel while nothing
 * is displayed, and a focus key rebinds the matching month row. setHost must be called before
 * onCreateView, because setupGrid captures host and tabView into the month presenter.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.leanback.widget.BaseGridView
import androidx.recyclerview.widget.RecyclerView
import com.zensatro.livestream.iptv.activity.MainActivity
import com.zensatro.livestream.iptv.common.bean.Card
import com.zensatro.livestream.iptv.common.loading.PagLoadingView
import com.zensatro.livestream.iptv.fragment.IExplorePageHost
import com.zensatro.livestream.iptv.player.vod.VodActivity
import com.zensatro.livestream.iptv.widget.UtvVerticalGridView
import com.streamflixtv.brave.retreat.R
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener

/**
 * 新片速递 Tab 列表页。
 */
class NewReleasesFragment : BaseFragment(), ClickListener, FocusRestorable {
    private lateinit var pageGrid: UtvVerticalGridView
    private lateinit var pagLoadingView: PagLoadingView
    private lateinit var flError: FrameLayout
    private lateinit var btnReload: Button
    /**
     * These two views are nullable, and every scroll-hint method returns early when they are
     * missing.
     */
    private var llScrollHint: View? = null
    private var ivScrollHint: ImageView? = null

    private lateinit var adapter: ItemAdapter
    private lateinit var viewModel: NewReleasesViewModel

    /** 频道 Tab 视图：UP 时焦点回到此处 */
    private var tabView: View? = null
    /** 当前列表是否已有内容 */
    private var hasContent = false

    private var host: BoardListener? = null
    private var tabName: String = ""

    private var listener: PageTemplateFragment.TitleVisibilityListener? = null

    private var callback: PageTemplateFragment.PageLoadListener? = null

    private lateinit var appContext: Context

    fun setListener(titleListener: PageTemplateFragment.TitleVisibilityListener?) {
        listener = titleListener
    }

    fun setCallback(loadListener: PageTemplateFragment.PageLoadListener?) {
        callback = loadListener
    }

    /**
     * The presenter keeps the host it received in setupGrid, so setting a new one afterwards does
     * not reach rows that are already bound.
     */
    fun setHost(boardListener: BoardListener?) {
        host = boardListener
    }

    // ── Grid 设置 ──

    private fun setupGrid() {
        val presenterSelector = ClassPresenterSelector()
        // Only NewReleasesMonth rows have a presenter. A month chosen inside a row is passed to
        // viewModel.changeMonth, which triggers the observers again.
        presenterSelector.addClassPresenter(
            NewReleasesMonth::class.java,
            MonthReleaseAdapter(
                host,
                this,
                { month -> viewModel.changeMonth(month) },
                tabView,
            )
        )
        adapter = ItemAdapter(presenterSelector)
        pageGrid.adapter = ItemBridgeAdapter(adapter)
        // Low-edge alignment with zero offsets pins the selected row to the top of the grid
        // window.
        pageGrid.windowAlignment = BaseGridView.WINDOW_ALIGN_LOW_EDGE
        pageGrid.windowAlignmentOffsetPercent = 0f
        pageGrid.itemAlignmentOffsetPercent = 0f
        pageGrid.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(parent: RecyclerView, view: RecyclerView.ViewHolder?, position: Int, id: Int) {
                // With no title listener, both the title toggling and the scroll-hint update are
                // skipped.
                if (listener == null) {
                    return
                }
                // Moving up onto row 0 shows the title, and moving down onto row 1 or later hides
                // it. Row 0 reached while scrolling down changes nothing.
                if (pageGrid.isScrollingUp() && position == 0) {
                    listener?.dispatchUri(Uri.parse("uriShowTitle"))
                } else if (pageGrid.isScrollingDown() && position >= 1) {
                    listener?.dispatchUri(Uri.parse("uriHideTitle"))
                }
                updateScrollHint(position)
            }
        })
    }

    private fun hideScrollHint() {
        val tip = llScrollHint ?: return
        // Cancelling the animation and zeroing the translation means the next bounce starts from
        // rest.
        tip.visibility = View.GONE
        val icon = ivScrollHint
        if (icon != null) {
            icon.animate().cancel()
            icon.translationY = 0f
        }
    }

    // ── 加载 ──

    fun showLoading() {
        // The grid stays visible behind the loading view. Results arrive later through the
        // observers, not from this call.
        flError.visibility = View.GONE
        pageGrid.visibility = View.VISIBLE
        pagLoadingView.visibility = View.VISIBLE
        pagLoadingView.startLoading()
        viewModel.load()
    }

    private fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed.
        viewModel.rows.observe(viewLifecycleOwner) { months ->
            onRowsLoaded(months)
        }
        viewModel.loadFailed.observe(viewLifecycleOwner) { failed ->
            onLoadFailed(failed)
        }
        viewModel.focusKey.observe(viewLifecycleOwner) { key ->
            focusItemByKey(key)
        }
    }

    private fun onRowsLoaded(months: List<NewReleasesMonth>?) {
        pagLoadingView.stopLoading()
        pagLoadingView.visibility = View.GONE
        // 以月份下有至少一条片单为"有内容"
        if (months.isNullOrEmpty() || months.none { it.items.isNotEmpty() }) {
            // For example, two months that both have empty item lists count as empty and show the
            // error panel.
            hasContent = false
            flError.visibility = View.VISIBLE
            pageGrid.visibility = View.GONE
            hideScrollHint()
            return
        }
        hasContent = true
        flError.visibility = View.GONE
        pageGrid.visibility = View.VISIBLE
        pageGrid.isFocusable = true
        // Clearing first makes a reload replace the rows instead of appending to them.
        adapter.clear()
        for (month in months) {
            adapter.add(month)
        }
        // Position 0 is evaluated right away, so the hint appears when there is more than one row.
        updateScrollHint(0)
        callback?.onLoadReported(tabName, System.currentTimeMillis(), "成功")
    }

    private fun onLoadFailed(failed: Boolean?) {
        // A null value counts as not failed. A failure after content is shown keeps the existing
        // rows and reports nothing.
        if (failed == true && !hasContent) {
            pagLoadingView.stopLoading()
            pagLoadingView.visibility = View.GONE
            flError.visibility = View.VISIBLE
            pageGrid.visibility = View.GONE
            hideScrollHint()
            callback?.onLoadReported(tabName, System.currentTimeMillis(), "失败")
        }
    }

    /**
     * This scans linearly and rebinds only the first row whose month string matches. An empty or
     * null key does nothing.
     */
    private fun focusItemByKey(targetMonth: String?) {
        if (targetMonth.isNullOrEmpty()) {
            return
        }
        // 查找对应月份的行并刷新该行
        var index = 0
        val size = adapter.size()
        while (index < size) {
            val rowObject = adapter.get(index)
            if (rowObject is NewReleasesMonth) {
                if (rowObject.month == targetMonth) {
                    adapter.notifyItemRangeChanged(index, 1)
                    break
                }
            }
            index++
        }
    }

    // ── 重试 ──

    private fun onReloadClick(view: View) {
        showLoading()
    }

    private fun onReloadKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Key-up events return false and fall through to default handling.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            tabView?.requestFocus()
            return true
        }
        // Inside MainActivity, LEFT focuses the tab when the parent is HomePageLeftTabFragment.
        // Otherwise it notifies the host with the reload button and switches the activity to tab
        // 1. Other keys are not consumed.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            val activity = this.activity
            if (activity is MainActivity) {
                if (parentFragment is HomePageLeftTabFragment) {
                    tabView?.requestFocus()
                    return true
                }
                host?.onKeyAtTab(View.FOCUS_LEFT, btnReload)
                activity.switchToTab(1)
                return true
            }
        }
        return false
    }

    // ── 滚动提示动画 ──

    private fun resetScrollHint() {
        // End actions can fire after the fragment is detached, so the loop stops once it is no
        // longer added.
        if (!isAdded) {
            return
        }
        val icon = ivScrollHint ?: return
        // This is the second half of the cycle: the icon moves back to 0 over 700 ms, then the
        // visibility is checked again.
        icon.animate()
            .translationY(0f)
            .setDuration(700L)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                // 回到原位后触发下一轮跳动
                scheduleScrollHint()
            }
            .start()
    }

    private fun scheduleScrollHint() {
        if (!isAdded) {
            return
        }
        val tip = llScrollHint ?: return
        // The loop continues only while the hint is visible. Hiding it ends the cycle at its next
        // step.
        if (tip.visibility == View.VISIBLE) {
            bounceScrollHint()
        }
    }

    /**
     * Moves the icon down by 12 pixels over 700 ms, then resets it, forming a repeating 1.4 second
     * bounce.
     */
    fun bounceScrollHint() {
        val icon = ivScrollHint ?: return
        // Cancelling first means repeated calls restart from 0 instead of stacking animations. An
        // end action runs only when an animation finishes normally, so a cancel also breaks the
        // loop.
        icon.animate().cancel()
        icon.translationY = 0f
        icon.animate()
            .translationY(12f)
            .setDuration(700L)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction { resetScrollHint() }
            .start()
    }

    private fun updateScrollHint(position: Int) {
        val tip = llScrollHint ?: return
        if (::adapter.isInitialized) {
            val size = adapter.size()
            // With 4 rows, positions 0 to 2 show the hint and position 3 hides it. A single row
            // always hides it.
            if (size > 1 && position < (size - 1)) {
                val showed = tip.visibility == View.VISIBLE
                tip.visibility = View.VISIBLE
                // A bounce starts only when the hint goes from hidden to visible, so each new
                // selection does not restart a loop that is already running.
                if (!showed) {
                    bounceScrollHint()
                }
            } else {
                hideScrollHint()
            }
        }
    }

    // ── 点击 ──

    override fun onItemClick(item: Any?) {
        // Items that are not Card are ignored. A card opens the VOD screen with its id, a fixed
        // source label and the tab name. The tab name is then tracked as both the group and the
        // tab.
        if (item is Card) {
            VodActivity.start(appContext, item.id, "首页", tabName)
            AnalyticsTracker.track("vod_click", hashMapOf<String?, Any?>(
                "group_name" to tabName,
                "content_name" to item.name,
                "tab_name" to tabName,
            ))
        }
    }

    // ── FocusRestorable ──

    override fun restoreFocus() {
        // This may be called before the view exists, in which case it returns without doing
        // anything.
        if (!::pageGrid.isInitialized) {
            return
        }
        if (hasContent) {
            // 内容就绪，焦点还原到网格
            if (pageGrid.visibility == View.VISIBLE) {
                // Focus always goes back to the first row, not to the row selected before.
                pageGrid.selectedPosition = 0
                pageGrid.requestFocus()
            }
        } else {
            // 空内容 / 加载失败时，把焦点还到重试按钮
            if (::flError.isInitialized && flError.visibility == View.VISIBLE) {
                if (::btnReload.isInitialized) {
                    btnReload.requestFocus()
                }
            }
        }
    }

    // ── 生命周期 ──

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for launching the VOD screen from item clicks.
        appContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelFactory(this).get(NewReleasesViewModel::class.java)
        // 未传 tabName 时用字符串资源兜底
        tabName = arguments?.getString("tabName") ?: ""
        if (tabName.isEmpty()) {
            // The fallback title comes from a string resource in a different R class than the
            // layout.
            tabName = getString(com.dianshijia.player.R.string.tab_new_releases)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_new_releases, container, false)
        pageGrid = view.findViewById(R.id.page_template1)
        pagLoadingView = view.findViewById(R.id.pag_loading_view)
        flError = view.findViewById(R.id.fl_empty)
        btnReload = view.findViewById(R.id.btn_reload)
        llScrollHint = view.findViewById(R.id.ll_scroll_hint)
        ivScrollHint = view.findViewById(R.id.iv_scroll_hint)

        btnReload.setOnClickListener { onReloadClick(it) }
        btnReload.setOnKeyListener { v, keyCode, event -> onReloadKey(v, keyCode, event) }

        // 拿到父 Fragment 的频道 tab，UP 时焦点回到该 tab
        if (parentFragment is IExplorePageHost) {
            tabView = (parentFragment as IExplorePageHost).tabView
            pageGrid.setTabView(tabView)
        }
        setupGrid()

        return view
    }

    override fun onDestroyView() {
        hideScrollHint()
        // The loading view is stopped only when the host activity is not destroyed. A context that
        // is not an Activity skips the stop.
        val ctx = this.context
        if (ctx is Activity) {
            if (!ctx.isDestroyed) {
                pagLoadingView.stopLoading()
            }
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before the first load so its results are handled.
        observeViewModel()
        showLoading()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This only acts when the page becomes hidden. It scrolls the grid back to the top and
        // makes the tab visible again if it was hidden.
        if (isVisibleToUser) return
        // 不可见时把列表滚到顶部、频道 tab 恢复可见
        if (::pageGrid.isInitialized) {
            pageGrid.scrollToPosition(0)
            val tab = tabView
            if (tab != null && tab.visibility != View.VISIBLE) {
                tab.visibility = View.VISIBLE
            }
        }
    }
}
