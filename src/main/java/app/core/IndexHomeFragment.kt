/*
 * Builds a TV home page with three areas: a row of up to three on-demand history items with
 * continue-watch and explore buttons, an embedded live-channel preview, and a recommendation row
 * loaded from the network using history ids. initView finds the views and builds the button column
 * in code. initData, which also runs each time the fragment is shown again, reads local history
 * off the main thread, picks the preview channel, fills the history row and starts the
 * recommendation load. Preview playback goes from refreshLivePlayer (access check) to
 * startLivePlayInGroup, which binds the shared LivePlayerManager; player callbacks post timeout
 * and invalid-channel retries on livePlayerInner, and releaseLivePlayer undoes this on pause, hide
 * and view destruction. onHandleKeyEvent moves D-pad focus between the areas.
 */
package app.core

import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.SinglePresenterSelector
import com.dianshijia.player.R as PlayerR
import com.zensatro.livestream.iptv.activity.MainActivity
import com.zensatro.livestream.iptv.common.bean.Card
import com.zensatro.livestream.iptv.common.model.bean.LocalPlayHistory
import com.zensatro.livestream.iptv.common.util.LocalPlayHistoryManager
import com.zensatro.livestream.iptv.player.vod.VodActivity
import com.streamflixtv.brave.retreat.R
import com.therouter.TheRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.text.toLongOrNull

/**
 * Registered with LivePlayerManager as its callback, so buffering, start, prepare and
 * invalid-channel events arrive here. Every view field is set in initView and nulled in
 * onDestroyView, so all access uses safe calls and becomes a no-op between those two points.
 */
class IndexHomeFragment : BaseFragment(R.layout.fragment_index_home), LivePlayerManager.LivePlayerCallback {
    private var historyAdapter: ArrayObjectAdapter? = null
    private var historyList: HorizontalGridView? = null
    private var historyEmptyView: View? = null
    private var continueWatchLayout: View? = null
    private var continueWatchText: TextView? = null
    private var exploreMoreLayout: View? = null
    private var emptyExploreButton: View? = null
    /**
     * First entry of the on-demand history list; the continue-watch button text and its click both
     * read it, and null hides that button.
     */
    private var lastPlayed: LocalPlayHistory? = null
    private var livePlayerContainer: FrameLayout? = null
    private var livePlayerInner: FrameLayout? = null
    private var liveVipTip: View? = null
    private var fullscreenHint: View? = null
    private var liveTitle: TextView? = null
    private var liveListTitle: View? = null
    private var liveList: HorizontalGridView? = null
    private var liveEmpty: View? = null
    private var area3List: HorizontalGridView? = null
    private var area3Placeholder: View? = null
    private var area3Loading: View? = null
    private var area3Title: View? = null
    private var area3Adapter: ArrayObjectAdapter? = null
    /**
     * Channel shown in the preview. initData sets it; the delayed retries and the invalid-channel
     * task read it when they run, and the delayed play in startLivePlayInGroup is dropped when it
     * has changed.
     */
    private var currentChannelId: String? = null
    /**
     * True from each start in startLivePlayInGroup until onPlayStarted. It selects the buffering
     * timeout: longRetryDelay while true, 3000 ms once playback has begun.
     */
    private var autoSwitch: Boolean = true
    /**
     * Counts invalid-channel retries against maxRetryCount. With a limit of 1, only one retry is
     * posted per cycle; onPlayStarted and releaseLivePlayer reset it to 0.
     */
    private var retryCount: Int = 0
    private val maxRetryCount = 1
    private val longRetryDelay = 12000L
    // Both tasks re-request the current channel when buffering takes too long
    private val shortRetryTask = Runnable { retryPlayOnTimeout() }
    /**
     * Kept as separate instances because removeCallbacks matches by identity; cancelRetryTasks
     * removes both.
     */
    private val longRetryTask = Runnable { retryPlayOnTimeout() }
    // Asks again for a channel reported invalid
    private val invalidRetryTask = Runnable {
        // The task can still run after the fragment is detached or the channel cleared; in that
        // case nothing is refreshed.
        if (isAdded && currentChannelId != null) {
            refreshLivePlayer()
        }
    }
    /**
     * With a SupervisorJob a failed child does not cancel the scope, and onDestroyView cancels
     * only the children, so the same scope serves the next view. Main.immediate runs UI updates at
     * once when already on the main thread.
     */
    private val coroutineJob = SupervisorJob()
    private val scope = CoroutineScope(coroutineJob + Dispatchers.Main.immediate)
    companion object

    /**
     * Walks the parent chain upward from view. It returns false when view is the ancestor itself,
     * so callers that need that case compare with == first.
     */
    private fun isDescendantOf(view: View, ancestor: View): Boolean {
        var parent = view.parent
        while (parent != null) {
            if (parent == ancestor) return true
            parent = parent.parent
        }
        return false
    }

    /**
     * Opens the full-screen live player for the current channel through a router path, using the
     * container's context. It does nothing when no channel is set or the view is gone. A
     * navigation exception is printed rather than thrown, so the click or key handler never
     * crashes.
     */
    private fun openLivePlayer() {
        val channelId = currentChannelId ?: return
        val playerContext = livePlayerContainer?.context

        if (playerContext == null) return

        try {
            TheRouter.build("live/player")
                .withString("cid", channelId)
                .withString("key_from", "\u9996\u9875")
                .navigation(playerContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows only the loading view, then fetches recommendations for the comma-joined history ids
     * on the IO dispatcher. Results are applied on the main thread. A null or empty card list, or
     * any exception, ends with the placeholder. The adapter is cleared before cards are added, so
     * a repeated initData replaces the row instead of appending to it.
     */
    private fun loadArea3Recommend(hisIds: String) {
        area3Title?.visibility = View.GONE
        area3List?.visibility = View.GONE
        area3Placeholder?.visibility = View.GONE
        area3Loading?.visibility = View.VISIBLE
        scope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.getApiService2().getRecommendForUser(hisIds)
                }
                // The fragment may have been detached while the request was suspended, so views
                // are left alone in that case.
                if (!isAdded) return@launch
                area3Loading?.visibility = View.GONE
                val cards = response.data?.card
                if (cards.isNullOrEmpty()) {
                    showArea3PlaceholderView()
                } else {
                    area3Adapter?.clear()
                    cards.forEach { card ->
                        area3Adapter?.add(card)
                    }
                    area3Title?.visibility = View.VISIBLE
                    area3List?.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                Logger.log("IndexHomeFragment", "loadArea3Recommend error: ${e.message}")
                if (isAdded) {
                    area3Loading?.visibility = View.GONE
                    showArea3PlaceholderView()
                }
            }
        }
    }

    private fun cancelRetryTasks() {
        livePlayerInner?.removeCallbacks(shortRetryTask)
        livePlayerInner?.removeCallbacks(longRetryTask)
    }

    /**
     * Runs focusNextAvailable 150 ms later on the root view. If the root view is already null,
     * nothing is scheduled.
     */
    private fun scheduleFocusCheck() {
        view?.postDelayed({ focusNextAvailable() }, 150)
    }

    /**
     * Playback needs a non-blank channel and the inner container. It is allowed for VIP users, or
     * for channels that SelfBuildChecker accepts; otherwise the VIP tip replaces the player. The
     * start is posted to the container, so it runs after the current message, and
     * startLivePlayInGroup checks again that the container is still attached.
     */
    private fun refreshLivePlayer() {
        val container = livePlayerInner ?: return
        val channelId = currentChannelId ?: return
        if (channelId.isBlank()) return
        val allowed = UserSessionHolder.isVip() || SelfBuildChecker.isSelfBuild(channelId)
        if (!allowed) {
            liveVipTip?.visibility = View.VISIBLE
            fullscreenHint?.visibility = View.GONE
            container.visibility = View.GONE
            return
        }
        liveVipTip?.visibility = View.GONE
        fullscreenHint?.visibility = View.VISIBLE
        container.visibility = View.VISIBLE
        container.post {
            startLivePlayInGroup(container, channelId)
        }
    }

    /**
     * Retries are cancelled first so a queued retry cannot reach the manager after release, and
     * the next start begins a new retry cycle. Removing the callback stops further player events
     * reaching this fragment.
     */
    private fun releaseLivePlayer() {
        cancelRetryTasks()
        // The invalid-channel task is not covered by cancelRetryTasks, so it is removed here as
        // well.
        livePlayerInner?.removeCallbacks(invalidRetryTask)
        retryCount = 0
        val manager = LivePlayerManager.getInstance()
        manager.release()
        manager.removeCallback(this)
        // Empties the container so the next attach starts from an empty group.
        livePlayerInner?.removeAllViews()
    }

    /**
     * Text is the continue-watch string followed directly by the entry name; with no history the
     * button is hidden.
     */
    private fun updateContinueWatch() {
        lastPlayed?.let {
            continueWatchText?.text = getString(PlayerR.string.index_home_continue_watch) + it.name
            continueWatchLayout?.visibility = View.VISIBLE
        } ?: run {
            continueWatchLayout?.visibility = View.GONE
        }
    }

    private fun setLiveTitle(name: String?) {
        // A null or blank name leaves only the fixed prefix.
        liveTitle?.text = "\u76f4\u64ad_" + (name?.takeIf { it.isNotBlank() } ?: "")
    }

    /**
     * Each buffering start replaces any pending timer. Before onPlayStarted, a stall reloads the
     * channel after 12000 ms; after it, the reload comes after 3000 ms. onPlayStarted,
     * releaseLivePlayer, a new start or the next buffering start clear the pending timer.
     */
    override fun onBufferingStart() {
        if (autoSwitch) {
            cancelRetryTasks()
            livePlayerInner?.postDelayed(longRetryTask, longRetryDelay)
        } else {
            cancelRetryTasks()
            livePlayerInner?.postDelayed(shortRetryTask, 3000L)
        }
    }

    override fun onBufferingChanged(buffering: Boolean) {
    }

    override fun onPlayerIdle() {
    }

    /**
     * Cancels the timeout timers, then posts one refresh 2000 ms later. Trace: retryCount 0
     * becomes 1 and a retry is posted; a second report sees 1 < 1 is false and posts nothing,
     * until onPlayStarted or releaseLivePlayer resets the count.
     */
    override fun onShowChannelInvalid(errCode: Int) {
        Logger.log("IndexHomeFragment", "onShowChannelInvalid errCode=$errCode")
        cancelRetryTasks()
        if (retryCount < maxRetryCount && !currentChannelId.isNullOrBlank() && isAdded) {
            retryCount++
            livePlayerInner?.postDelayed(invalidRetryTask, 2000L)
        }
    }

    /**
     * The two history reads run one after the other on the IO dispatcher, and the rest runs back
     * on the main thread. The first entry of each list is used: the VOD one for continue-watch,
     * the live one for the preview.
     */
    override fun initData() {
        scope.launch {
            val vodList = withContext(Dispatchers.IO) {
                LocalPlayHistoryManager.getInstance().getVodHistoryList()
            }
            val liveList = withContext(Dispatchers.IO) {
                LocalPlayHistoryManager.getInstance().getLiveHistoryList()
            }
            val vodTop3 = vodList?.take(3) ?: emptyList()
            lastPlayed = vodList?.firstOrNull()
            val newestLive = liveList?.firstOrNull()
            // With no live history, a fixed channel id and title are used. Both branches then show
            // the player area, hide the live list and its empty view, start playback and schedule
            // a focus check.
            if (newestLive == null) {
                currentChannelId = "1001"
                livePlayerContainer?.visibility = View.VISIBLE
                liveEmpty?.visibility = View.GONE
                liveListTitle?.visibility = View.GONE
                this@IndexHomeFragment.liveList?.visibility = View.GONE
                setLiveTitle("CCTV1")
                refreshLivePlayer()
                scheduleFocusCheck()
            } else {
                currentChannelId = newestLive.id
                livePlayerContainer?.visibility = View.VISIBLE
                liveEmpty?.visibility = View.GONE
                liveListTitle?.visibility = View.GONE
                this@IndexHomeFragment.liveList?.visibility = View.GONE
                setLiveTitle(newestLive.name)
                refreshLivePlayer()
                scheduleFocusCheck()
            }
            setHistoryItems(vodTop3)
            updateContinueWatch()
            // Takes the ids of up to three entries, drops blank ones and joins them with commas.
            // Example: ids "12", "", "34" give "12,34". An empty result shows the placeholder
            // without making a network call.
            val hisIds = vodTop3.take(3).map { it.id }.filter { !it.isBlank() }.joinToString(",")
            if (hisIds.isNotEmpty()) {
                loadArea3Recommend(hisIds)
            } else {
                showArea3PlaceholderView()
            }
        }
    }

    /**
     * Binds the views and builds the continue-watch and explore buttons in code, as a vertical
     * column pinned to the bottom of the history container. It also sets up both grids and the
     * preview click and key handling. It must run before initData, which fills the adapters
     * created here.
     */
    override fun initView(view: View) {
        historyList = view.findViewById(R.id.index_home_vod_list)
        historyEmptyView = view.findViewById(R.id.index_home_vod_empty)
        val historyContainer = view.findViewById<ViewGroup>(R.id.index_home_vod_list_container)
        val context = view.context
        val resources = context.resources
        // Starts hidden; updateContinueWatch shows it once a history entry exists.
        val continueWatchButton = FrameLayout(context).apply {
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true
            visibility = View.GONE
            setBackgroundResource(R.drawable.bg_btn_continue_watch_style)
            setOnClickListener { v ->
                lastPlayed?.let {
                    // The entry id must parse as a Long; for a non-numeric id the click does
                    // nothing.
                    val tmdbId = it.id.toLongOrNull() ?: return@setOnClickListener
                    PersonalApis.openPlayer(v.context, false, tmdbId, "\u9996\u9875")
                }
            }
        }
        val buttonPaddingH = resources.getDimensionPixelOffset(PlayerR.dimen.p_32)
        val buttonPaddingV = resources.getDimensionPixelOffset(PlayerR.dimen.p_10)
        val iconSize = resources.getDimensionPixelOffset(PlayerR.dimen.p_32)
        val buttonMinHeight = resources.getDimensionPixelOffset(PlayerR.dimen.p_18)
        val continueWatchText = TextView(context).apply {
            // Horizontal padding comes from buttonPaddingH and vertical padding from
            // buttonMinHeight. buttonPaddingV is used below as the gap between the icon and the
            // text.
            setPadding(buttonPaddingH, buttonMinHeight, buttonPaddingH, buttonMinHeight)
            gravity = Gravity.CENTER
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_recent_play)
            if (icon != null) {
                // setCompoundDrawables uses the drawable's current bounds, so a square iconSize
                // bound is set first.
                icon.setBounds(0, 0, iconSize, iconSize)
                setCompoundDrawables(icon, null, null, null)
            }
            compoundDrawablePadding = buttonPaddingV
            setTextColor(ContextCompat.getColor(context, PlayerR.color.white_70))
            // The size is given in pixels because getDimension already returns a pixel value.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(PlayerR.dimen.p_28))
        }
        continueWatchButton.addView(continueWatchText)
        // The text is dark while the button has focus and translucent white otherwise.
        continueWatchButton.setOnFocusChangeListener { _, hasFocus ->
            continueWatchText.setTextColor(ContextCompat.getColor(context, if (hasFocus) PlayerR.color.color_1a1a1a else PlayerR.color.white_70))
        }
        val exploreButton = FrameLayout(context).apply {
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true
            visibility = View.VISIBLE
            setBackgroundResource(R.drawable.bg_btn_continue_watch_style)
            // Switches the host to its main tab; under any other activity the click does nothing.
            setOnClickListener {
                (activity as? MainActivity)?.selectMainTab()
            }
        }
        val exploreText = TextView(context).apply {
            setPadding(buttonPaddingH, buttonMinHeight, buttonPaddingH, buttonMinHeight)
            gravity = Gravity.CENTER
            text = context.getString(PlayerR.string.index_home_vod_btn_explore_more)
            setTextColor(ContextCompat.getColor(context, PlayerR.color.white_70))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(PlayerR.dimen.p_28))
        }
        exploreButton.addView(exploreText)
        exploreButton.setOnFocusChangeListener { _, hasFocus ->
            exploreText.setTextColor(ContextCompat.getColor(context, if (hasFocus) PlayerR.color.color_1a1a1a else PlayerR.color.white_70))
        }
        val buttonMarginTop = resources.getDimensionPixelOffset(PlayerR.dimen.p_12)
        val buttonWidthParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val exploreButtonParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = buttonMarginTop
        }
        val buttonColumn = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(continueWatchButton, buttonWidthParam)
            addView(exploreButton, exploreButtonParam)
        }
        val buttonColumnParam = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = resources.getDimensionPixelOffset(PlayerR.dimen.p_24)
        }
        // If the container id is missing, the column is never added, but the fields below still
        // point at the buttons.
        historyContainer?.addView(buttonColumn, buttonColumnParam)
        continueWatchLayout = continueWatchButton
        this.continueWatchText = continueWatchText
        exploreMoreLayout = exploreButton
        emptyExploreButton = view.findViewById(R.id.index_home_vod_empty_btn_explore)
        livePlayerContainer = view.findViewById(R.id.index_home_live_player_container)
        livePlayerInner = view.findViewById(R.id.index_home_live_player_inner)
        liveVipTip = view.findViewById(R.id.index_home_live_vip_tip)
        fullscreenHint = view.findViewById(R.id.index_home_live_fullscreen_hint)
        liveTitle = view.findViewById(R.id.index_home_live_title)
        liveListTitle = view.findViewById(R.id.index_home_live_list_title)
        liveList = view.findViewById(R.id.index_home_live_list)
        liveEmpty = view.findViewById(R.id.index_home_live_empty)
        val historyItems = ArrayObjectAdapter(LocalHistoryPresenter())
        historyAdapter = historyItems
        // Leanback grids need an ItemBridgeAdapter to wrap the ArrayObjectAdapter; spacing is
        // scaled for the screen.
        historyList?.apply {
            adapter = ItemBridgeAdapter(historyItems)
            horizontalSpacing = ScreenScaler.getInstance().scale(24)
            setItemViewCacheSize(2)
        }
        livePlayerContainer?.setOnClickListener {
            openLivePlayer()
        }
        // Only key-down of D-pad center or Enter opens the player and is consumed. Every other
        // key, and key-up events, return false and pass on.
        livePlayerContainer?.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                openLivePlayer()
                return@setOnKeyListener true
            }
            false
        }
        area3List = view.findViewById(R.id.index_home_area3_list)
        area3Placeholder = view.findViewById(R.id.index_home_area3_placeholder)
        area3Loading = view.findViewById(R.id.index_home_area3_loading)
        area3Title = view.findViewById(R.id.index_home_area3_title)
        val area3Items = ArrayObjectAdapter(SinglePresenterSelector(CardPresenter()))
        area3Adapter = area3Items
        val recommendAdapter = ItemBridgeAdapter(area3Items)
        // The click listener is set on every bind, and the position is read when the click
        // happens, so a recycled holder opens the card it currently shows. The range check skips
        // NO_POSITION (-1) and positions beyond an adapter that has been cleared since.
        recommendAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onBind(viewHolder: ItemBridgeAdapter.ViewHolder) {
                viewHolder.itemView.setOnClickListener { v ->
                    val pos = viewHolder.adapterPosition
                    if (pos >= 0 && pos < (area3Adapter?.size() ?: 0)) {
                        val item = area3Adapter?.get(pos)
                        if (item is Card) {
                            VodActivity.start(v.context, item.getId(), "\u9996\u9875\u533a\u57df3", "")
                        }
                    }
                }
            }
        })
        area3List?.apply {
            adapter = recommendAdapter
            horizontalSpacing = ScreenScaler.getInstance().scale(24)
            setItemViewCacheSize(2)
        }
        // This button is shown when there is no history, and it switches tabs just as the explore
        // button does.
        view.findViewById<View>(R.id.index_home_vod_empty_btn_explore)?.setOnClickListener {
            (activity as? MainActivity)?.selectMainTab()
        }
        // Gives these two areas hardware layers.
        view.findViewById<View>(R.id.area1_vod)?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        view.findViewById<View>(R.id.area3_placeholder)?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    /**
     * Marks playback as running so later stalls use the short timeout. It also drops any retry
     * queued while the channel was still opening, and ends the retry cycle.
     */
    override fun onPlayStarted() {
        // Reaching here sets the 3000 ms timeout for later stalls.
        autoSwitch = false
        retryCount = 0
        cancelRetryTasks()
    }

    override fun onPlaybackStart() {
    }

    override fun onPlaybackStop() {
    }

    /**
     * The player is released before the views are nulled, because release uses livePlayerInner.
     * Cancelling the scope's jobs stops loads that would touch nulled views; the scope stays
     * usable for the next view.
     */
    override fun onDestroyView() {
        releaseLivePlayer()
        coroutineJob.cancelChildren()
        historyList = null
        historyEmptyView = null
        continueWatchLayout = null
        continueWatchText = null
        exploreMoreLayout = null
        emptyExploreButton = null
        livePlayerContainer = null
        livePlayerInner = null
        liveVipTip = null
        fullscreenHint = null
        liveTitle = null
        liveListTitle = null
        liveList = null
        liveEmpty = null
        area3List = null
        area3Placeholder = null
        area3Loading = null
        area3Title = null
        area3Adapter = null
        historyAdapter = null
        super.onDestroyView()
    }

    /**
     * Always accepts incoming focus and leaves the choice of target to the delayed
     * focusNextAvailable.
     */
    override fun onFocusComing(fromKeyCode: Int): Boolean {
        scheduleFocusCheck()
        return true
    }

    /**
     * Returns true when it consumed the key. Right is consumed only on the last history item, for
     * example count 3 and selected 2, where 2 >= 2 moves focus to the live preview if it is
     * visible and focusable. It is consumed even when no target exists. Left leaves the fragment
     * from the buttons, from the first item of either grid, or moves from the preview into the
     * history area.
     */
    override fun onHandleKeyEvent(event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        val focused = activity?.currentFocus ?: return false
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            val listView = historyList ?: return false
            val shouldIntercept = listView.visibility == View.VISIBLE && isDescendantOf(focused, listView)
            if (shouldIntercept) {
                val adapter = listView.adapter
                val count = if (adapter != null) adapter.itemCount else 0
                val isLastItem = count > 0 && listView.selectedPosition >= count - 1
                if (isLastItem) {
                    val target = livePlayerContainer?.takeIf { it.visibility == View.VISIBLE && it.isFocusable }
                    target?.requestFocus()
                    return true
                }
            }
            return false
        } else {
            val isLeft = event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
            if (!isLeft) return false
            val continueButton = continueWatchLayout
            if (continueButton != null) {
                // == covers focus on the button itself; isDescendantOf covers focus on a child
                // such as its text view.
                if (focused == continueButton) {
                    onFocusLeave()
                    return true
                }
                if (isDescendantOf(focused, continueButton)) {
                    onFocusLeave()
                    return true
                }
            }
            val exploreButton = exploreMoreLayout
            if (exploreButton != null) {
                if (focused == exploreButton) {
                    onFocusLeave()
                    return true
                }
                if (isDescendantOf(focused, exploreButton)) {
                    onFocusLeave()
                    return true
                }
            }
            val emptyButton = emptyExploreButton
            if (emptyButton != null) {
                if (focused == emptyButton) {
                    onFocusLeave()
                    return true
                }
                if (isDescendantOf(focused, emptyButton)) {
                    onFocusLeave()
                    return true
                }
            }
            // Left from the preview is always consumed. Focus goes to the first history item
            // (posted, so selection is applied on a later pass), otherwise to the visible empty
            // view, otherwise straight to the grid.
            val inLive = livePlayerContainer
            if (inLive != null && (focused == inLive || isDescendantOf(focused, inLive))) {
                val shouldIntercept = historyList?.visibility == View.VISIBLE
                if (shouldIntercept) {
                    val adapter = historyList?.adapter
                    val count = if (adapter != null) adapter.itemCount else 0
                    if (count > 0) {
                        historyList?.post {
                            focusFirstGridItem()
                        }
                        return true
                    }
                }
                if (historyEmptyView?.visibility == View.VISIBLE) {
                    historyEmptyView?.requestFocus()
                    return true
                }
                // The null result here means only that the grid is missing or not focusable; only
                // then is the empty view tried.
                val fallback = historyList?.takeIf { it.isFocusable }?.requestFocus()
                if (fallback == null) {
                    historyEmptyView?.takeIf { it.isFocusable }?.requestFocus()
                }
                return true
            }
            val area3Grid = area3List
            if (area3Grid != null && area3Grid.visibility == View.VISIBLE && isDescendantOf(focused, area3Grid)) {
                val adapter = area3Grid.adapter
                val count = if (adapter != null) adapter.itemCount else 0
                // Zero or a negative selection, as when nothing is selected, counts as the first
                // item, but only when the grid has items.
                val isFirstItem = count > 0 && area3Grid.selectedPosition <= 0
                if (isFirstItem) {
                    onFocusLeave()
                    return true
                }
            }
            val historyGrid = historyList ?: return false
            val isAreaOne = historyGrid.visibility == View.VISIBLE && isDescendantOf(focused, historyGrid)
            if (isAreaOne) {
                // Unlike the area-3 check, no item count is needed, so an empty but visible grid
                // also hands focus out.
                val isFirstItem = historyGrid.selectedPosition <= 0
                if (isFirstItem) {
                    onFocusLeave()
                    return true
                }
            }
            return false
        }
    }

    /**
     * Sets the selection before requesting focus, so the grid gives focus to item 0.
     */
    private fun focusFirstGridItem() {
        historyList?.selectedPosition = 0
        historyList?.requestFocus()
    }

    /**
     * The order of preference is the visible, focusable preview, then the first history item, then
     * the live empty view.
     */
    private fun focusNextAvailable() {
        val container = livePlayerContainer
        if (container != null && container.visibility == View.VISIBLE && container.isFocusable) {
            livePlayerContainer?.requestFocus()
            return
        }
        if (historyList?.visibility == View.VISIBLE && (historyList?.adapter?.itemCount ?: 0) > 0) {
            historyList?.post {
                focusFirstGridItem()
            }
            return
        }
        liveEmpty?.requestFocus()
    }

    /**
     * Hiding releases the player and hides the whole root view. Showing again makes it visible and
     * reruns initData, which reloads history and restarts the preview.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            releaseLivePlayer()
            livePlayerContainer?.visibility = View.GONE
            val localView = view
            if (localView != null) {
                localView.visibility = View.GONE
            }
        } else {
            val localView = view
            if (localView != null) {
                localView.visibility = View.VISIBLE
            }
            initData()
        }
    }

    /**
     * Paired with onResume: the player is released here and started again there.
     */
    override fun onPause() {
        super.onPause()
        releaseLivePlayer()
    }

    /**
     * Replaces the title set in initData with the manager's current channel name; a null name
     * keeps the existing title.
     */
    override fun onPrepared() {
        LivePlayerManager.getInstance().getCurrentChannel()?.name?.let { setLiveTitle(it) }
    }

    override fun onResume() {
        super.onResume()
        // Restarts only when the fragment is visible, the preview area is shown and a channel is
        // known, so a hidden fragment waits for onHiddenChanged.
        if (!isHidden) {
            if (livePlayerContainer?.visibility == View.VISIBLE && !currentChannelId.isNullOrBlank()) {
                refreshLivePlayer()
            }
        }
    }

    /**
     * Hides the title and the row together, so the placeholder stands alone.
     */
    private fun showArea3PlaceholderView() {
        area3Title?.visibility = View.GONE
        area3List?.visibility = View.GONE
        area3Placeholder?.visibility = View.VISIBLE
    }

    override fun onQuit() {
    }

    /**
     * Clears the adapter and then fills it. With an empty list the grid is hidden and the empty
     * view shown, and the list is otherwise never shown empty.
     */
    private fun setHistoryItems(items: List<LocalPlayHistory>) {
        historyAdapter?.clear()
        if (items.isEmpty()) {
            historyList?.visibility = View.GONE
            historyEmptyView?.visibility = View.VISIBLE
            return
        }
        for (item in items) {
            historyAdapter?.add(item)
        }
        historyList?.visibility = View.VISIBLE
        historyEmptyView?.visibility = View.GONE
    }

    /**
     * Cancels both timers first, so it acts once per timeout, and then reloads the same channel on
     * the manager. A thrown exception is logged, and no further retry is scheduled from here.
     */
    private fun retryPlayOnTimeout() {
        cancelRetryTasks()
        val channelId = currentChannelId ?: return
        if (!isAdded) return
        try {
            LivePlayerManager.getInstance().reloadChannel(channelId)
        } catch (e: Exception) {
            Logger.log("IndexHomeFragment", "doBufferingTimeOut error: ${e.message}")
        }
    }

    /**
     * group.parent is null once the inner container is detached, and then nothing is started.
     * Releasing before attach keeps a single player session bound to this fragment. autoSwitch is
     * reset here; retryCount is not, so a start made by a retry stays within the retry limit.
     */
    private fun startLivePlayInGroup(group: ViewGroup, channelId: String) {
        // A start posted from refreshLivePlayer can arrive after the fragment is detached; in that
        // case the manager is not touched.
        if (!isAdded || group.parent == null) return
        cancelRetryTasks()
        autoSwitch = true
        try {
            val manager = LivePlayerManager.getInstance()
            manager.release()
            manager.attach(this, group)
            val started = manager.play(channelId)
            // A false result gets one more play attempt after 800 ms. The attempt is dropped if
            // the fragment is paused, hidden or detached, or the channel changed in the meantime.
            if (!started) {
                group.postDelayed({
                    if (!isResumed || isHidden || currentChannelId != channelId) return@postDelayed
                    try {
                        manager.play(channelId)
                    } catch (e: Exception) {
                        Logger.log("IndexHomeFragment", "startLivePlay retry error: ${e.message}")
                        e.printStackTrace()
                    }
                }, 800L)
            }
        } catch (e: Exception) {
            Logger.log("IndexHomeFragment", "startLivePlay error: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Keeps the title in step with the manager's current channel after its info changes; a null
     * name leaves the title unchanged.
     */
    override fun onChannelInfoUpdated() {
        LivePlayerManager.getInstance().getCurrentChannel()?.name?.let { setLiveTitle(it) }
    }
}
