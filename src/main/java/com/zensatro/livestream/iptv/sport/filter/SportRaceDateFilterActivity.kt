/*
 * Shows a three-column TV filter screen: race classifies on the left, matches in the middle and
 * dates on the right, all for one project id taken from the launching intent. The view model loads
 * classifies and dates first, and the activity observes the results. A non-empty date list
 * triggers a match load for the view model's selected date. After that, moving through the
 * classify or date grid triggers further match loads, and each classify change also crossfades the
 * background poster. The pendingScrollMode and focusedOnMatch fields are set by the grid listeners
 * and read by the match observer. They decide where the match grid scrolls and whether it gets
 * focus back once new matches arrive.
 */
package com.zensatro.livestream.iptv.sport.filter

import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import androidx.activity.viewModels
import androidx.leanback.widget.BaseGridView
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dianshijia.tvrecyclerview.widget.TvGridKeys
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.common.loading.PagLoadingView
import com.zensatro.livestream.iptv.sport.R
import com.zensatro.livestream.iptv.sport.bean.SportFilterRaceDateBean
import com.zensatro.livestream.iptv.sport.bean.SportRaceFilterClassifyBean
import com.zensatro.livestream.iptv.sport.databinding.ActivitySportFilterRaceDateBinding
import app.core.BaseViewModel
import app.core.BridgeAdapter
import app.core.ClassifyAdapter
import app.core.ItemAdapter
import app.core.ImageLoader
import app.core.MatchPresenter
import app.core.RaceDateFilterAdapter
import app.core.RaceFilterViewModel
import app.core.ScreenScaler
import app.core.SwooshChannelChecker
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 赛事按日期筛选页面：左侧为赛事分类，中间为比赛列表，右侧为日期。
 */
class SportRaceDateFilterActivity : BaseKtActivity(R.layout.activity_sport_filter_race_date) {

    /**
     * The two request constants are the only values pendingScrollMode is set to before a load, and
     * -1 marks that no scroll is pending.
     */
    companion object {
        private const val EXTRA_PROJECT_ID = "id"
        private const val EXTRA_IMAGE = "image"
        private const val IMAGE_SWITCH_DELAY_MS = 600L
        private const val IMAGE_TRANSITION_DURATION_MS = 800
        private const val REQUEST_LOAD_MATCHES_BY_CLASSIFY = 0
        private const val REQUEST_LOAD_MATCHES_BY_DATE = 1
    }

    private val mBinding: ActivitySportFilterRaceDateBinding by viewBinding(ActivitySportFilterRaceDateBinding::bind)
    private val viewModel: RaceFilterViewModel by viewModels()
    /**
     * Falls back to an empty string when the extra is absent, and the same value is passed to
     * every view model load.
     */
    private val projectId: String by lazy { intent?.getStringExtra(EXTRA_PROJECT_ID).orEmpty() }
    /**
     * Used as the first background and as the poster whenever a selected classify has no image of
     * its own.
     */
    private val defaultImage: String by lazy { intent?.getStringExtra(EXTRA_IMAGE).orEmpty() }

    private var classifyAdapter: ItemAdapter? = null
    private var dateAdapter: ItemAdapter? = null
    private var matchAdapter: ItemAdapter? = null
    /**
     * Kept beside classifyAdapter because the right-edge handler reads the presenter's
     * selectedInfo to re-mark the highlighted classify.
     */
    private var classifyList: ClassifyAdapter? = null
    /**
     * Set by the date listener and read when focus leaves the date grid to the left, so that row
     * can be redrawn as selected.
     */
    private var selectedDate: SportFilterRaceDateBean? = null
    private var selectedClassify: SportRaceFilterClassifyBean.SportRaceFilterInfo? = null
    /**
     * Holds the delayed classify load, and each new classify selection cancels it so only the last
     * selection within the delay runs.
     */
    private var raceJob: Job? = null
    /**
     * Starts at the classify value, so the first match list, which the date observer requests,
     * also scrolls to the view model's selected match.
     */
    private var pendingScrollMode = 0
    /**
     * True while the match grid has or is handed focus, and the match observer then re-requests
     * focus after its items are replaced.
     */
    private var focusedOnMatch = false

    override fun getLoadingView(): PagLoadingView = mBinding.loadView

    override fun getViewModel(): BaseViewModel = viewModel

    /**
     * Matches are not requested here; they follow from the date observer or from a classify
     * selection.
     */
    override fun initData() {
        viewModel.loadClassifies(projectId)
        viewModel.loadDates(projectId)
    }

    override fun initView() {
        // When the check returns true, none of the grids or listeners are set up.
        if (SwooshChannelChecker.finishIfUnavailable(this)) return
        setupClassifyGrid()
        setupMatchGrid()
        setupDateGrid()
        ImageLoader.load(this, defaultImage, mBinding.ivBackground)
        // Computed from the empty views' current visibility and recomputed each time classify or
        // date data arrives.
        updateFocusRoutes()
    }

    override fun observeData() {
        viewModel.classifyData.observe(this) { list ->
            classifyAdapter?.setItems(list)
            mBinding.filterRaceGridView.scrollToPosition(0)
            val isEmpty = list.isNullOrEmpty()
            updateSectionState(isEmpty, mBinding.layoutRaceEmpty, mBinding.filterRaceGridView)
            updateFocusRoutes()
            if (isEmpty) {
                // Posting lets the visibility change take effect before focus moves, and the guard
                // drops the request if the activity is closing.
                mBinding.layoutRaceEmpty.post {
                    if (!isFinishing && !isDestroyed) mBinding.layoutRaceEmpty.requestFocus()
                }
            }
        }
        viewModel.dateData.observe(this) { list ->
            dateAdapter?.setItems(list)
            val isEmpty = list.isNullOrEmpty()
            updateSectionState(isEmpty, mBinding.layoutDateEmpty, mBinding.filterDateGridView)
            updateFocusRoutes()
            if (isEmpty) {
                // With no dates there is no date to load matches for, so the middle column is
                // cleared.
                matchAdapter?.setItems(emptyList())
                mBinding.layoutDateEmpty.post {
                    if (!isFinishing && !isDestroyed) mBinding.layoutDateEmpty.requestFocus()
                }
            } else {
                // The selected date's index drives both the scroll and the highlighted position,
                // and its originDate is what the match query uses.
                viewModel.getSelectedDate()?.let { date ->
                    mBinding.filterDateGridView.scrollToPosition(date.index)
                    mBinding.filterDateGridView.setSelectedPosition(date.index)
                    viewModel.loadMatchesByDate(projectId, date.originDate)
                }
            }
        }
        viewModel.matchData.observe(this) { list ->
            matchAdapter?.setItems(list)
            // A classify-driven load jumps to the match the view model marks as selected, while a
            // date-driven load resets the list to its top.
            if (pendingScrollMode == REQUEST_LOAD_MATCHES_BY_CLASSIFY) {
                viewModel.getSelectedMatch()?.let { match ->
                    mBinding.filterMatchGridView.scrollToPosition(match.index)
                    mBinding.filterMatchGridView.setSelectedPosition(match.index)
                }
            }
            if (pendingScrollMode == REQUEST_LOAD_MATCHES_BY_DATE) {
                mBinding.filterMatchGridView.scrollToPosition(0)
                mBinding.filterMatchGridView.setSelectedPosition(0)
            }
            // Consumed after one update, so later match emissions keep the current scroll
            // position.
            pendingScrollMode = -1
            if (focusedOnMatch) {
                mBinding.filterMatchGridView.post {
                    if (!isFinishing && !isDestroyed) mBinding.filterMatchGridView.requestFocus()
                }
            }
        }
    }

    private fun setupClassifyGrid() {
        mBinding.filterRaceGridView.setTag(R.id.is_scale, true)
        mBinding.filterRaceGridView.setItemAlignmentOffset(50)
        mBinding.filterRaceGridView.setWindowAlignmentOffset(50)
        classifyList = ClassifyAdapter().also { adapter ->
            adapter.setOnItemSelectedListener { item, _ ->
                selectedClassify = item
                raceJob?.cancel()
                raceJob = lifecycleScope.launch {
                    delay(IMAGE_SWITCH_DELAY_MS)
                    loadPosterImage(if (item.image.isNullOrEmpty()) defaultImage else item.image)
                    // Set inside the job, just before the load, so a cancelled selection never
                    // changes the scroll mode.
                    pendingScrollMode = REQUEST_LOAD_MATCHES_BY_CLASSIFY
                    viewModel.loadMatchesByClassify(projectId, item.id.orEmpty())
                }
            }
        }
        classifyAdapter = ItemAdapter(classifyList!!)
        mBinding.filterRaceGridView.adapter = BridgeAdapter(classifyAdapter)
        mBinding.filterRaceGridView.setVerticalSpacing(ScreenScaler.getInstance().scale(56))
        // Pressing right past the last column moves focus to the match grid and rebinds the
        // selected classify row with isSelected set, so it stays marked. Returning true consumes
        // the key, and false leaves other directions to the grid.
        mBinding.filterRaceGridView.setOverstepBorderListener { _, _, direction ->
            if (direction == TvGridKeys.RIGHT) {
                focusedOnMatch = true
                mBinding.filterMatchGridView.requestFocus()
                classifyList?.selectedInfo?.let { item ->
                    item.isSelected = true
                    classifyAdapter?.notifyItemRangeChanged(item.index, 1)
                }
                return@setOverstepBorderListener true
            }
            return@setOverstepBorderListener false
        }
        // Focus returning to the classify grid stops the match observer from pulling focus back to
        // the matches.
        mBinding.filterRaceGridView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) focusedOnMatch = false
        }
    }

    private fun setupMatchGrid() {
        mBinding.filterMatchGridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_BOTH_EDGE)
        matchAdapter = ItemAdapter(MatchPresenter())
        mBinding.filterMatchGridView.adapter = BridgeAdapter(matchAdapter)
        mBinding.filterMatchGridView.setVerticalSpacing(ScreenScaler.getInstance().scale(20))
        mBinding.filterMatchGridView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) focusedOnMatch = true
        }
    }

    private fun setupDateGrid() {
        mBinding.filterDateGridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_BOTH_EDGE)
        // Unlike classify selection, a date selection loads its matches at once, with no delay,
        // and marks the result for a reset to the top.
        val presenter = RaceDateFilterAdapter().also { presenter ->
            presenter.setOnItemSelectedListener { date ->
                selectedDate = date
                pendingScrollMode = REQUEST_LOAD_MATCHES_BY_DATE
                viewModel.loadMatchesByDate(projectId, date.originDate)
                // Rebinds the row the presenter reports as selected and then the row of the chosen
                // date, so the date highlight is redrawn.
                presenter.selectedDate?.let {
                    dateAdapter?.notifyItemRangeChanged(it.index, 1)
                }
                selectedDate?.let {
                    dateAdapter?.notifyItemRangeChanged(it.index, 1)
                }
            }
        }
        dateAdapter = ItemAdapter(presenter)
        mBinding.filterDateGridView.adapter = BridgeAdapter(dateAdapter)
        mBinding.filterDateGridView.setVerticalSpacing(ScreenScaler.getInstance().scale(20))
        // Mirror of the classify handler: pressing left moves focus to the matches and keeps the
        // chosen date marked as selected.
        mBinding.filterDateGridView.setOverstepBorderListener { _, _, direction ->
            if (direction == TvGridKeys.LEFT) {
                focusedOnMatch = true
                mBinding.filterMatchGridView.requestFocus()
                selectedDate?.let {
                    it.isSelected = true
                    dateAdapter?.notifyItemRangeChanged(it.index, 1)
                }
                return@setOverstepBorderListener true
            }
            return@setOverstepBorderListener false
        }
        mBinding.filterDateGridView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) focusedOnMatch = false
        }
    }

    /**
     * An empty content grid becomes INVISIBLE rather than GONE, so it keeps its space, while a
     * non-empty section removes its placeholder entirely.
     */
    private fun updateSectionState(isEmpty: Boolean, emptyView: android.view.View, contentView: android.view.View) {
        emptyView.visibility = if (isEmpty) android.view.View.VISIBLE else android.view.View.GONE
        contentView.visibility = if (isEmpty) android.view.View.INVISIBLE else android.view.View.VISIBLE
    }

    /**
     * Sends left and right presses from the match grid to whichever view is visible on each side,
     * the empty placeholder or the grid.
     */
    private fun updateFocusRoutes() {
        val classifyEmpty = mBinding.layoutRaceEmpty.visibility == android.view.View.VISIBLE
        val dateEmpty = mBinding.layoutDateEmpty.visibility == android.view.View.VISIBLE
        mBinding.filterMatchGridView.nextFocusLeftId = if (classifyEmpty) R.id.layout_race_empty else R.id.filter_race_grid_view
        mBinding.filterMatchGridView.nextFocusRightId = if (dateEmpty) R.id.layout_date_empty else R.id.filter_date_grid_view
    }

    /**
     * An empty or null url leaves the background unchanged.
     */
    private fun loadPosterImage(url: String?) {
        if (url.isNullOrEmpty()) return
        // Captured before the request starts; the crossfade begins from the drawable shown at that
        // moment.
        val currentDrawable = mBinding.ivBackground.drawable
        Glide.with(this)
            .asDrawable()
            .load(url)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    try {
                        if (currentDrawable == null) {
                            mBinding.ivBackground.setImageDrawable(resource)
                            return
                        }
                        val layers = when (currentDrawable) {
                            is TransitionDrawable -> {
                                // After an earlier crossfade, layer 1 holds the image that was
                                // faded in, so it becomes the new start layer. If that same
                                // drawable is delivered again, the background is left as it is.
                                val current = currentDrawable.getDrawable(1)
                                if (current == resource) return
                                arrayOf(current, resource)
                            }

                            else -> arrayOf(currentDrawable, resource)
                        }
                        // Example: with the default background showing, the first poster fades
                        // over it. The next poster then fades over that first poster, not over the
                        // default, each fade taking 800 ms.
                        val transitionDrawable = TransitionDrawable(layers)
                        mBinding.ivBackground.setImageDrawable(transitionDrawable)
                        transitionDrawable.startTransition(IMAGE_TRANSITION_DURATION_MS)
                    } catch (throwable: Exception) {
                        // Errors while swapping drawables are only printed, and the background
                        // keeps whatever it showed before.
                        throwable.printStackTrace()
                    }
                }
            })
    }
}
