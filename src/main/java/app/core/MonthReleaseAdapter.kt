/*
 * Presents one month of new releases on a TV home page: a header with a featured item and play
 * button, the month label, and a horizontal grid of release cards that may end with a "more" card.
 * Each view holder builds its own grid adapter; binding the same row object again appends only new
 * items rather than rebuilding. Selecting a card schedules a delayed header preview, while
 * reaching the row's end, pressing right at the grid edge, or picking the more card calls
 * onLoadMore with the month key. Unbinding cancels the pending preview and detaches listeners.
 */
package app.core

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zensatro.livestream.iptv.common.model.bean.NewReleaseItem
import com.zensatro.livestream.iptv.common.rv.UtvHorizontalGridView1
import com.streamflixtv.brave.retreat.R
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.PresenterSelector

class MonthReleaseAdapter(
    private val navigator: BoardListener?,
    private val homePageClick: ClickListener,
    private val onLoadMore: (String) -> Unit,
    private val rootView: View?
) : Presenter() {

    companion object {
        /**
         * Each new selection restarts this wait, so quick scrolling previews only the card the
         * selection settles on.
         */
        private const val PREVIEW_DELAY_MS = 300L
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_new_releases_month, parent, false)
        return ReleaseViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items of any other type leave the holder as it was.
        if (item !is NewReleasesMonth) return
        (viewHolder as ReleaseViewHolder).bindRow(item)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder as ReleaseViewHolder).unbind()
    }

    /**
     * Grid clicks: release cards go to homePageClick as cards, and a MoreCard asks for more items
     * of its month.
     */
    private fun onBoardItemClick(view: View, holder: ViewHolder, item: Any?) {
        when (item) {
            is NewReleaseCard -> homePageClick.onItemClick(item.asCard())
            is MoreCard -> onLoadMore.invoke(item.month)
        }
    }

    private inner class ReleaseViewHolder(view: View) : ViewHolder(view) {

        private val poster = view.findViewById<ImageView>(R.id.homebigimg)
        private val countView = view.findViewById<TextView>(R.id.tv_info)
        private val nameView = view.findViewById<TextView>(R.id.top_title)
        private val vipTag = view.findViewById<TextView>(R.id.tv_vip_tag)
        private val playLayer = view.findViewById<LinearLayout>(R.id.btnplay_layer)
        private val playText = view.findViewById<TextView>(R.id.tv_play)
        private val playIcon = view.findViewById<ImageView>(R.id.iv_play)
        private val monthContainer = view.findViewById<View>(R.id.ll_month)
        private val monthYearView = view.findViewById<TextView>(R.id.tv_month_year)
        private val monthView = view.findViewById<TextView>(R.id.tv_month)
        private val rowGrid = view.findViewById<UtvHorizontalGridView1>(R.id.homereclist)

        /**
         * Uses the main looper so the delayed preview updates views on the UI thread.
         */
        private val handler = Handler(Looper.getMainLooper())
        private val previewRunnable = Runnable { previewAfterDelay() }
        /**
         * Last bound row, compared by identity to decide between an incremental update and a full
         * rebuild.
         */
        private var row: NewReleasesMonth? = null
        private var rowAdapter: ArrayObjectAdapter? = null
        /**
         * Latest selected item waiting for the preview delay to pass.
         */
        private var pendingItem: NewReleaseItem? = null
        /**
         * Id of the item the header currently shows, as set by bindItem; used to skip previews of
         * the same item.
         */
        private var pendingItemId: Long? = null

        fun bindRow(row: NewReleasesMonth) {
            // Only the very same object with an existing adapter counts; an equal but different
            // row object rebuilds the grid and resets the header.
            val sameRow = this.row === row && rowAdapter != null
            this.row = row
            // The month string is split into a number part and a name part; an empty number hides
            // the month container.
            val monthNumber = TabDataUtils.extractIdPart(row.month)
            val monthYear = TabDataUtils.extractNamePart(row.month)
            monthYearView.text = monthYear
            monthView.text = monthNumber
            monthContainer.visibility = if (monthNumber.isNotEmpty()) View.VISIBLE else View.GONE

            if (sameRow) {
                updateAdapter(row)
            } else {
                // Cancels a preview queued for the previous row so it cannot overwrite the new
                // row's header.
                handler.removeCallbacks(previewRunnable)
                pendingItem = null
                pendingItemId = null
                bindItem(row.firstItem)
                createAdapter(row)
            }
        }

        private fun createAdapter(row: NewReleasesMonth) {
            // Listeners are attached before the items are added, and they capture this row and
            // adapter.
            val adapter = ArrayObjectAdapter(createPresenterSelector())
            this.rowAdapter = adapter
            setupGrid(row, adapter)
            adapter.addAll(0, buildRowItems(row))
        }

        private fun setupGrid(row: NewReleasesMonth, adapter: ArrayObjectAdapter) {
            // The grid's key callback captures this row, so a right press loads more of the same
            // month.
            rowGrid.setBoardListener { keyCode, view ->
                handleBoardKey(row, keyCode, view)
            }
            // Aligns the grid's low edge at the scaled start offset with no percent offsets.
            rowGrid.windowAlignment = BaseGridView.WINDOW_ALIGN_LOW_EDGE
            rowGrid.windowAlignmentOffsetPercent = 0.0f
            rowGrid.windowAlignmentOffset = ScreenScaler.getInstance().startOffset()
            rowGrid.itemAlignmentOffsetPercent = 0.0f
            rowGrid.setHorizontalSpacing(itemView.resources.getDimensionPixelSize(com.dianshijia.player.R.dimen.p_20))
            rowGrid.adapter = object : BridgeAdapter(adapter) {
                override fun getOnItemClickListener(): OnItemClickListener {
                    return OnItemClickListener { view, holder, item ->
                        onBoardItemClick(view, holder, item)
                    }
                }
            }
            rowGrid.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(
                    parent: RecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int
                ) {
                    // Example: 9 cards plus a more card give itemCount 10, so selecting position 8
                    // or 9 calls onLoadMore, on each such selection. The itemCount - 1 >= 0 check
                    // keeps an empty adapter from matching every position.
                    val itemCount = adapter.size()
                    // request the next page when the selection reaches the end of the row
                    if (row.hasMore && itemCount - 1 >= 0 && position >= itemCount - 1 - 1) {
                        onLoadMore.invoke(row.month)
                    }
                    // Only positions inside the adapter are read, and selecting a MoreCard leaves
                    // the header unchanged.
                    if (position !in 0 until adapter.size()) return
                    val item = adapter.get(position)
                    if (item is NewReleaseCard) {
                        schedulePreview(item.item)
                    }
                }
            })
        }

        private fun handleBoardKey(row: NewReleasesMonth, keyCode: Int, view: View) {
            when (keyCode) {
                // Left from the grid moves focus to the header's play button, right asks for more
                // items, and other directions go to the navigator if one is set.
                View.FOCUS_LEFT -> playLayer.requestFocus()
                View.FOCUS_RIGHT -> onLoadMore.invoke(row.month)
                else -> navigator?.onKeyAtTab(keyCode, view)
            }
        }

        /**
         * Dark text and the focus icon while the play button is focused; light text and the normal
         * icon otherwise.
         */
        private fun updateFocusVisuals(focused: Boolean) {
            val context = itemView.context
            playText.setTextColor(
                context.resources.getColor(
                    if (focused) com.dianshijia.player.R.color.color_1A1A1A else com.dianshijia.player.R.color.white_80
                )
            )
            playIcon.setImageResource(if (focused) R.drawable.ic_more_focus else R.drawable.ic_more_normal)
        }

        private fun onFocusChanged(view: View, hasFocus: Boolean) {
            updateFocusVisuals(hasFocus)
        }

        private fun refreshFocusState() {
            // Reads the play button's real focus state, used after layout through a post.
            updateFocusVisuals(playLayer.hasFocus())
        }

        private fun onItemClicked(item: NewReleaseItem, view: View) {
            homePageClick.onItemClick(item.toCard())
        }

        /**
         * Handles only key-down events. Left goes to the tab navigator; right enters the grid only
         * when it has children, and otherwise returns false so normal focus handling applies.
         */
        private fun onPreviewKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
            if (event.action != KeyEvent.ACTION_DOWN) return false
            return when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    navigator?.onKeyAtTab(View.FOCUS_LEFT, view)
                    true
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (rowGrid.childCount <= 0) return false
                    rowGrid.requestFocus()
                    true
                }

                else -> false
            }
        }

        private fun previewAfterDelay() {
            // Reads pendingItem when the delay ends, so the latest selection wins.
            val item = pendingItem ?: return
            bindItem(item)
        }

        // Shows the selected item in the header after a short delay unless it is already shown.
        private fun schedulePreview(item: NewReleaseItem) {
            pendingItem = item
            handler.removeCallbacks(previewRunnable)
            // Selecting the item the header already shows only cancels the timer.
            if (item.id != pendingItemId) {
                handler.postDelayed(previewRunnable, PREVIEW_DELAY_MS)
            }
        }

        /**
         * Wraps the row's copied items as cards in order and adds a MoreCard only when hasMore is
         * true.
         */
        private fun buildRowItems(row: NewReleasesMonth): List<Any> {
            val items = mutableListOf<Any>()
            for (item in row.copyItems()) {
                items.add(NewReleaseCard(item))
            }
            if (row.hasMore) {
                items.add(MoreCard(row.month))
            }
            return items
        }

        private fun createPresenterSelector(): PresenterSelector {
            return object : PresenterSelector() {
                /**
                 * These presenters are made once for each selector, which means once for each
                 * adapter build.
                 */
                private val cardPresenter = NewReleaseCardPresenter(homePageClick)
                private val moreAdapter = NewReleasesMoreAdapter { month -> onLoadMore.invoke(month) }

                override fun getPresenter(item: Any?): Presenter {
                    return if (item is MoreCard) moreAdapter else cardPresenter
                }
            }
        }

        private fun bindItem(item: NewReleaseItem?) {
            // Set even for null, so preview skipping matches what the header shows.
            pendingItemId = item?.id
            val context = itemView.context
            // With no item, the header details and play button are hidden and the placeholder
            // poster is shown.
            if (item == null) {
                countView.visibility = View.GONE
                nameView.visibility = View.GONE
                vipTag.visibility = View.GONE
                playLayer.visibility = View.GONE
                poster.setImageResource(R.drawable.ic_no_pic)
                return
            }

            val countText = item.countStr
            if (countText == null || StringUtils.isEmpty(countText)) {
                countView.visibility = View.GONE
            } else {
                countView.visibility = View.VISIBLE
            }
            countView.text = countText ?: ""

            nameView.visibility = View.VISIBLE
            nameView.text = item.name ?: ""
            // The tag shows only when the user is not VIP and the item's vip is 1.
            vipTag.visibility = if (!VipManager.getInstance().isVip && item.vip == 1) View.VISIBLE else View.GONE

            // Prefers a non-empty posterUrl, then img, then the placeholder drawable; for example
            // an empty posterUrl with a set img loads img.
            val target = item.posterUrl?.takeIf { !StringUtils.isEmpty(it) } ?: item.img
            if (target == null || StringUtils.isEmpty(target)) {
                ImageLoader.load(context, R.drawable.ic_no_pic, poster)
            } else {
                ImageLoader.load(context, target, poster)
            }

            playLayer.visibility = View.VISIBLE
            playLayer.isFocusable = true
            playLayer.isFocusableInTouchMode = true
            // Up leads to rootView when it is given; right and down lead to the grid by its id.
            rootView?.id?.let { playLayer.nextFocusUpId = it }
            playLayer.nextFocusRightId = R.id.homereclist
            playLayer.nextFocusDownId = R.id.homereclist
            playLayer.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                onFocusChanged(view, hasFocus)
            }
            updateFocusVisuals(playLayer.hasFocus())
            // Checks focus again after the view has been laid out, since the immediate check can
            // run too early.
            playLayer.post {
                refreshFocusState()
            }
            // Each bindItem replaces these listeners, so they always refer to the item shown now.
            playLayer.setOnClickListener {
                onItemClicked(item, it)
            }
            playLayer.setOnKeyListener { view, keyCode, event ->
                onPreviewKey(view, keyCode, event)
            }
        }

        // Appends only items not yet shown and keeps the "more" card at the end.
        private fun updateAdapter(row: NewReleasesMonth) {
            val adapter = rowAdapter
            if (adapter == null) {
                createAdapter(row)
                return
            }

            // Cards are matched by item id; cards whose items are no longer in the row stay in
            // place.
            val existingIds = HashSet<Long>()
            val size = adapter.size()
            for (index in 0 until size) {
                val existing = adapter.get(index)
                if (existing is NewReleaseCard) {
                    existingIds.add(existing.item.id)
                }
            }

            // The trailing MoreCard is removed before appending so it ends up last again. Example:
            // [A, B, More] with row items A, B, C and hasMore false becomes [A, B, C].
            if (adapter.size() > 0 && adapter.get(adapter.size() - 1) is MoreCard) {
                adapter.removeItems(adapter.size() - 1, 1)
            }
            for (item in row.copyItems()) {
                if (!existingIds.contains(item.id)) {
                    adapter.add(NewReleaseCard(item))
                }
            }
            if (row.hasMore) {
                adapter.add(MoreCard(row.month))
            }
        }

        /**
         * The listeners are cleared, so row is dropped too: binding the same row again builds it
         * anew and sets them again.
         */
        fun unbind() {
            // Cancelling first keeps a queued preview from changing the header after the holder is
            // recycled.
            handler.removeCallbacks(previewRunnable)
            pendingItem = null
            row = null
            playLayer.setOnClickListener(null)
            playLayer.setOnKeyListener(null)
            playLayer.onFocusChangeListener = null
            rowGrid.setBoardListener(null)
            rowGrid.setOnChildViewHolderSelectedListener(null)
        }
    }
}
