/*
 * Plays one on-demand title. The companion decides whether to open the activity based on login and
 * activation. The activity then loads detail data through AgentViewModel and reacts to its
 * LiveData by opening video lines under a float view that covers the player until the user
 * dismisses it. Opening a line runs a permission check, a trial gate and an optional warning
 * dialog before playUrl hands the url to the player. Player state callbacks drive progress and
 * stats reporting, retry and line switching on error, the short-video and pause ads, and the trial
 * countdown coroutine. Customize states are queued while the float view is visible and replayed in
 * order when it hides.
 */
package com.zensatro.livestream.iptv.player.vod

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.jx.global.engine.player.core.BaseVideoView
import com.zensatro.livestream.iptv.common.ad.UtvPlayerAdOverlay
import com.zensatro.livestream.iptv.common.bean.VodInfoData
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository
import com.zensatro.livestream.iptv.common.util.LocalPlayHistoryManager
import com.zensatro.livestream.iptv.player.R
import com.zensatro.livestream.iptv.player.base.BaseVodPlayerActivity
import com.zensatro.livestream.iptv.player.databinding.ActivityVodBinding
import com.therouter.TheRouter
import app.core.AdManager
import app.core.AgentViewModel
import app.core.AnalyticsTracker
import app.core.BusinessReport
import app.core.ChannelListDialog
import app.core.ChannelsDialog
import app.core.PlayerStatsManager
import app.core.ColorResources
import app.core.CommonTipsDialog
import app.core.FeedbackCache
import app.core.FormatUtils
import app.core.ListUtils
import app.core.LiveItem
import app.core.LoadingVideoCache
import app.core.LoginGuide
import app.core.PlayRetryService
import app.core.PlayerEventListener
import app.core.PlayerState
import app.core.ResourceUtils
import app.core.ToastUtils
import app.core.TrialEndDialog
import app.core.TrialViewManager
import app.core.Updater
import app.core.UrlResolver
import app.core.UserManager
import app.core.VideoSourceUtils
import app.core.VipManager
import androidx.core.view.isVisible
import app.core.setVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Implements PlayerEventListener and registers with UserManager in initView, removing itself in
 * onDestroy, so onActivationChanged can fire while the page is alive.
 */
class VodActivity : BaseVodPlayerActivity(R.layout.activity_vod), PlayerEventListener {
    /**
     * Falls back to -1 when the extra is missing. Lazy, so the intent is read on first use rather
     * than at construction.
     */
    private val contentId by lazy { intent?.getLongExtra("cid", -1L) ?: -1L }
    private val mFrom by lazy { intent?.getStringExtra("key_from").orEmpty() }
    private val mTabName by lazy { intent?.getStringExtra("key_tab_name").orEmpty() }
    /**
     * Scopes AgentViewModel to this activity's ViewModelStore with the default factory and
     * creation extras, so it survives configuration changes.
     */
    private val viewModel by ViewModelLazy(AgentViewModel::class, { viewModelStore }, {
        defaultViewModelProviderFactory
    }, { defaultViewModelCreationExtras })

    private val mBinding by viewBinding(ActivityVodBinding::bind)
    /**
     * Created once on first access. The same instance is attached to the player in initView and
     * exposed as playerViewController.
     */
    private val controllerContainer by lazy { VodControllerContainer(this) }

    /**
     * Copied from the view model in openVideo and used by seekLastLook once the player reports
     * STATE_PREPARED.
     */
    private var lastLookPosition = 0L
    /**
     * True until the first playUrl or the first time the float view is hidden. While true,
     * openVideo brings the float view back up before playing.
     */
    private var isFirstShow = true
    /**
     * Holds customize states that arrive while the float view is visible. setFloatMode(false)
     * replays them in arrival order.
     */
    private val pendingCustomStates = ArrayList<Int>()
    /**
     * Set after one retry of the same url. The next STATE_ERROR then switches to another line
     * instead of retrying again.
     */
    private var isResuming = false
    private var bufferingCount = 0
    private var lastActionTime = 0L
    private var playStartTime = 0L
    private var loadStartTime = 0L
    private var lastStateChangeTime = 0L
    private var previewUrl: String = ""

    /**
     * The trial flag gates ads, seeking and the monitor coroutine. It is cleared on completion,
     * episode change, time-up and every checkPlayAccess call.
     */
    private var isTrialPlaying = false
    private var trialStartTime = 0L
    /**
     * Reset to 0 on STATE_PREPARED. The monitor subtracts it from the player position to get the
     * trial time played.
     */
    private var trialPlayedMs = 0L
    private var trialMonitorJob: Job? = null
    private var tipsDialog: CommonTipsDialog? = null

    /**
     * Reset on STATE_PREPARED so reportPlayOnce can report once per prepared stream.
     */
    private var hasReportedPlay = false
    private var isShortAdShowing = false
    private var shortVideoTickerJob: Job? = null
    /**
     * Milliseconds of counted main playback since the last short-video ad. It is kept across
     * pauses and zeroed when an ad shows or the ad state is reset.
     */
    private var shortVideoElapsed = 0L

    override val pageKeyValue: String
        get() = "vodplay"
    override val contentName: String?
        get() = viewModel.getDetailData().name
    override val contentLabel: String?
        get() = viewModel.getDetailData().label
    override val playerViewModel: AgentViewModel
        get() = viewModel
    override val customLabel2: String?
        get() = viewModel.getDetailData().customLabel
    override val vodId: Long
        get() = contentId
    override val tabTitle: String
        get() = mTabName

    override val playerViewController: VodControllerContainer
        get() = controllerContainer

    /**
     * Entry point for other screens. It gates opening the activity on the login and activation
     * state held by VipManager and UserManager.
     */
    companion object companion {
        /**
         * JvmOverloads gives Java callers a three-argument overload in which tabName is the empty
         * string.
         */
        @JvmStatic @JvmOverloads
        fun start(context: Context?, id: Long, pageSign: String, tabName: String = "") {
            if (context == null) return
            // When VipManager says no login is needed, the activity opens at once with no
            // user-info request.
            if (!VipManager.getInstance().isLoginRequired()) {
                launch(context, id, pageSign, tabName)
                return
            }
            // Users who are not logged in get the login guide and the activity is not opened.
            if (!VipManager.getInstance().isLogin()) {
                LoginGuide.show(pageSign, "影视资源", context)
                return
            }
            // The repository callbacks are posted to the main looper, so UserManager updates,
            // navigation and startActivity run on the main thread.
            val handler = Handler(Looper.getMainLooper())
            ULiveTvDataRepository.getInstance().getUserInfo(object : DataCallback<UserInfo> {
                override fun onSuccess(info: UserInfo?) {
                    handler.post {
                        UserManager.setUserInfo(info)
                        if (UserManager.isActivated()) {
                            launch(context, id, pageSign, tabName)
                        } else {
                            TheRouter.build("setting/jhm").navigation(context)
                        }
                    }
                }

                // On failure the cached user info is not replaced. The decision rests on whatever
                // activation state UserManager already has.
                override fun onFail(errCode: Int, errMsg: String?) {
                    handler.post {
                        if (UserManager.isActivated()) {
                            launch(context, id, pageSign, tabName)
                        } else {
                            TheRouter.build("setting/jhm").navigation(context)
                        }
                    }
                }
            })
        }

        /**
         * The extra keys written here are the ones the lazy contentId, mFrom and mTabName fields
         * read back.
         */
        private fun launch(context: Context, id: Long, pageSign: String, tabName: String) {
            val intent = Intent(context, VodActivity::class.java)
            intent.putExtra("cid", id)
            intent.putExtra("key_from", pageSign)
            intent.putExtra("key_tab_name", tabName)
            context.startActivity(intent)
        }
    }

    /**
     * initVideoView sets up the loading animation first. The player view must be found and given
     * the controller container before super.initView runs.
     */
    override fun initView() {
        initVideoView()
        controller = findViewById(R.id.player)
        controller.setVideoController(controllerContainer)
        super.initView()

        // Picking an episode in the float view only switches when it differs from the current one,
        // but the float view is always dismissed.
        mBinding.floatView.setEpisodeClickListener { _: View?, item: Any? ->
            val videoEpisode = item as VodInfoData.VideoEpisode
            if (videoEpisode != viewModel.getCurrentEpisode()) {
                selectOtherEpisode(videoEpisode.getEporder())
            }
            setFloatMode(false)
        }
        mBinding.floatView.setPlayClick { setFloatMode(false) }
        mBinding.floatView.setCollectClick { onCollectClick() }
        controller.setOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {}

            // Drives reporting, retry, ads and the trial timer from the player's play state.
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    // Records the error time and sends progress and stats with isContinue false
                    // before resOrPlay retries or switches lines. Ad state is cleared so no ticker
                    // or overlay outlives the failed stream.
                    BaseVideoView.STATE_ERROR -> {
                        stopVideo()
                        lastStateChangeTime = System.currentTimeMillis()
                        reportProgress(false)
                        uploadProgress(false)
                        resOrPlay()
                        resetAdState()
                    }

                    // Marks the start of a new stream. The report flag and start time reset, the
                    // shared speed is applied, and the position is set from the trial rule or the
                    // saved progress.
                    BaseVideoView.STATE_PREPARED -> {
                        stopVideo()
                        playStartTime = System.currentTimeMillis()
                        hasReportedPlay = false
                        lastStateChangeTime = System.currentTimeMillis()
                        controllerContainer.setCustomizeState(1889)
                        controller.setSpeed(PlayerState.speed)
                        // Trial playback always starts from zero, and trialPlayedMs resets with it
                        // so the monitor's elapsed time starts at the new position.
                        if (isTrialPlaying) {
                            controller.seekTo(0L)
                            trialPlayedMs = 0L
                        } else {
                            seekLastLook()
                        }
                    }

                    // History is written on every transition into playing, including resumes after
                    // a pause.
                    BaseVideoView.STATE_PLAYING -> {
                        recordHistory()
                        // A pause ad is dismissed when playback resumes, but not while a
                        // short-video ad owns the overlay.
                        if (!isShortAdShowing && mBinding.adOverlay.mode == UtvPlayerAdOverlay.Mode.PAUSE) {
                            mBinding.adOverlay.dismiss()
                        }
                        if (!isShortAdShowing && !isTrialPlaying) {
                            startShortVideoTicker()
                        }
                        // Starts the trial monitor only if none is running, so repeated resumes do
                        // not stack coroutines.
                        if (isTrialPlaying && trialMonitorJob?.isActive != true) {
                            startTrialViewMonitor()
                        }
                    }

                    // Cancelling the ticker keeps shortVideoElapsed. If 20 s of a 30 s interval
                    // had passed, the ticker started on the next PLAYING fires after 10 more
                    // counted seconds.
                    BaseVideoView.STATE_PAUSED -> {
                        if (!isShortAdShowing) {
                            shortVideoTickerJob?.cancel()
                            showPauseAd()
                        }
                    }

                    // Completion sends final progress with isContinue true, resets the buffering
                    // count and ends any trial in progress.
                    BaseVideoView.STATE_PLAYBACK_COMPLETED -> {
                        lastActionTime = System.currentTimeMillis()
                        uploadProgress(false)
                        reportProgress(true)
                        bufferingCount = 0
                        resetAdState()
                        if (isTrialPlaying) {
                            TrialViewManager.endTrial()
                            isTrialPlaying = false
                            trialMonitorJob?.cancel()
                            setTrialTimeVisible(false)
                        }
                    }

                    // Counted per stream and sent by uploadProgress. It is reset on completion,
                    // pause, episode change and each playUrl.
                    BaseVideoView.STATE_BUFFERING -> bufferingCount++
                    else -> {}
                }
            }

            override fun onCustomizeStateChanged(customizeState: Int) {}
        })
        // Registration here is paired with removeListener in onDestroy.
        UserManager.addListener(this)
        setupAdOverlay()
        reportVodDisplay()
    }

    override fun observeData() {
        // Each detail load refreshes the float view and puts the page back into float mode.
        viewModel.getDetailLoaded().observe(this) {
            mBinding.floatView.setDetailData(viewModel.getDetailData())
            setFloatMode(true)
            updateFavoriteState(viewModel.getDetailData().isFavorite)
        }
        viewModel.getFavoriteData().observe(this) { isFavorite -> onFavoriteChanged(isFavorite) }
        // Every new video line tears down the current playback before openVideo runs the access
        // checks.
        viewModel.getVideoLineData().observe(this) { videoLine ->
            resetPlayer()
            openVideo(videoLine)
        }
        // Recommendations are skipped when the card list is null or ListUtils returns null.
        viewModel.getRecommendData().observe(this) { videoRecommendData ->
            val list = videoRecommendData.card
            if (list != null) {
                val convert = ListUtils.toLiveItems(list)
                if (convert != null) {
                    mBinding.floatView.setRecommendData(convert)
                }
            }
        }

        // Stops the loading animation and releases the player before applying the state. For 1887
        // the pending queue is dropped first; for 1887 or 1888 with the float view hidden, 1890
        // follows, the same state setFloatMode(false) applies.
        viewModel.getReleaseState().observe(this) { customizeState ->
            stopVideo()
            controller.release()
            if (customizeState == 1887) {
                pendingCustomStates.clear()
            }
            controller.setCustomizeState(customizeState)
            if (customizeState == 1888 || customizeState == 1887) {
                if (!mBinding.floatView.isVisible) {
                    controller.setCustomizeState(1890)
                }
            }
        }
        // Routed through dispatchCustomizeState, so states are deferred while the float view is
        // shown.
        viewModel.getCustomizeState().observe(this) { customizeState -> dispatchCustomizeState(customizeState) }
        viewModel.getResumeEvent().observe(this) { controller.setCustomizeState(1897) }
    }

    /**
     * The id and tab must be set on the view model before loadDetail, whose results arrive through
     * the observers set up in observeData.
     */
    override fun loadData() {
        viewModel.setContentId(contentId)
        viewModel.setTabName(mTabName)
        viewModel.loadDetail()
    }

    /**
     * The base class handles the event first. 1482 expects data to be an Int episode order.
     */
    override fun onControllerEvent(event: Int, data: Any?, fromUser: Boolean) {
        super.onControllerEvent(event, data, fromUser)
        when (event) {
            1482 -> selectOtherEpisode(data as Int)
            1485 -> showFeedbackDialog()
            1486 -> showEpisodeDialog()
            1487 -> viewModel.toggleFavorite()
            // Restarts the stored url from scratch with the controller hidden.
            1488 -> {
                resetPlayer()
                controllerContainer.hideNow()
                playUrl(previewUrl)
            }

            // Marks the current video playable first, so the permission gate in playUrl lets the
            // stored url through.
            1489 -> {
                PlayerState.getCurrentVideo()?.setCanPlay(true)
                playUrl(previewUrl)
            }

            else -> {}
        }
    }

    /**
     * A short-video ad is dismissed before the base onPause. Progress is reported with isContinue
     * false and stats with isContinue true.
     */
    override fun onPause() {
        if (mBinding.adOverlay.isShortVideoShowing()) {
            mBinding.adOverlay.dismiss()
            this.isShortAdShowing = false
        }
        super.onPause()
        reportProgress(false)
        lastActionTime = System.currentTimeMillis()
        uploadProgress(true)
        bufferingCount = 0
    }

    /**
     * Ad state is cleared before the base teardown. A running trial is ended so TrialViewManager
     * is not left mid-trial.
     */
    override fun onDestroy() {
        resetAdState()
        super.onDestroy()
        stopVideo()
        UserManager.removeListener(this)
        if (isTrialPlaying) {
            TrialViewManager.endTrial()
            trialMonitorJob?.cancel()
            setTrialTimeVisible(false)
        }
    }

    override fun onResume() {
        super.onResume()
        mBinding.floatView.onHostResume()
    }

    /**
     * History is written only for a positive id and a non-empty name. The episode order defaults
     * to 1 when there is no current episode. Exceptions are printed and do not interrupt playback.
     */
    private fun recordHistory() {
        try {
            val detailBean = viewModel.getDetailData()
            if (detailBean.id > 0L && !detailBean.name.isNullOrEmpty()) {
                LocalPlayHistoryManager.getInstance().addVodHistory(
                    detailBean.id.toString(), detailBean.name, detailBean.picurl ?: "",
                    viewModel.getCurrentEpisode()?.getEporder() ?: 1, detailBean.eptotal
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes out the current stream first: stats are uploaded, queued states dropped, any trial
     * ended and a short-video ad dismissed. Only then does the view model select the new episode.
     */
    private fun selectOtherEpisode(episode: Int) {
        isResuming = false
        lastActionTime = System.currentTimeMillis()
        uploadProgress(true)
        bufferingCount = 0
        pendingCustomStates.clear()
        controller.setCustomizeState(1889)
        controller.setCustomizeState(1896)
        if (isTrialPlaying) {
            TrialViewManager.endTrial()
            isTrialPlaying = false
            trialMonitorJob?.cancel()
            setTrialTimeVisible(false)
        }
        if (mBinding.adOverlay.isShortVideoShowing()) {
            mBinding.adOverlay.dismiss()
            isShortAdShowing = false
        }
        viewModel.selectEpisode(episode)
    }

    /**
     * The one-time range report is checked before every progress report.
     */
    private fun reportProgress(isContinue: Boolean) {
        reportPlayOnce()
        viewModel.reportPlayProgress(isContinue, controller.currentPosition, controller.duration)
    }

    /**
     * Reports the play once per start, after more than five seconds were watched.
     */
    private fun reportPlayOnce() {
        if (hasReportedPlay) {
            return
        }
        // Integer division truncates, so 5999 ms gives 5 s and is not reported, while 6000 ms
        // gives 6 s and is.
        val seconds = controller.currentPosition / 1000
        if (seconds <= 5L) {
            return
        }
        hasReportedPlay = true
        BusinessReport.reportRange(contentId, seconds)
    }

    /**
     * Used on error, completion and destroy so no ticker coroutine or overlay survives the stream.
     */
    private fun resetAdState() {
        shortVideoTickerJob?.cancel()
        shortVideoTickerJob = null
        isShortAdShowing = false
        shortVideoElapsed = 0L
        mBinding.adOverlay.release()
    }

    /**
     * Setup the ad overlay and resume playback when an ad is done.
     */
    private fun setupAdOverlay() {
        // The callback runs when the overlay finishes an ad. It clears the short-ad flag so the
        // ticker and pause ads can run again.
        AdManager.requestRefresh()
        mBinding.adOverlay.setCallback {
            isShortAdShowing = false
            if (!isDestroyed) {
                controller.resume()
            }
        }
    }

    /**
     * Show short video ad after a configured interval.
     */
    private fun startShortVideoTicker() {
        // Each guard returns without starting a ticker: ads disabled, trial playback, an ad
        // already up, no shortVideo slot, a non-positive interval or no creative available.
        if (!AdManager.shouldShowAds() || isTrialPlaying || isShortAdShowing) return
        if (mBinding.adOverlay.isAdShowing()) return
        val shortVideoSlot = AdManager.getSlot("shortVideo") ?: return
        val shortVideoInterval = AdManager.getIntervalMillis(shortVideoSlot)
        if (shortVideoInterval <= 0L) return
        if (AdManager.pickShortVideo() == null) return
        // At most one ticker runs. A second PLAYING event while one is active is ignored.
        if (shortVideoTickerJob?.isActive == true) return

        shortVideoTickerJob = lifecycleScope.launch(Dispatchers.Main) {
            while (isActive) {
                // Ticks every second and counts only seconds in which the main video plays. With a
                // 30000 ms interval, the ad shows after 30 counted ticks however long the video
                // was paused.
                delay(1000L)
                // Only count time while the main video is actually playing
                if (!isTrialPlaying && !isShortAdShowing && !mBinding.adOverlay.isAdShowing() && controller.isPlaying) {
                    shortVideoElapsed += 1000
                    if (shortVideoElapsed >= shortVideoInterval) {
                        showShortVideoAd()
                        // Ends the ticker. A new one starts at the next STATE_PLAYING once the ad
                        // callback resumes the player.
                        return@launch
                    }
                }
            }
        }
    }

    /**
     * Play the short video ad and pause main playback.
     */
    private fun showShortVideoAd() {
        // Rechecks the guards because the ticker's conditions may have changed during the last
        // delay. The flag is set before pausing so the resulting STATE_PAUSED does not trigger a
        // pause ad.
        if (isDestroyed || isTrialPlaying || isShortAdShowing) return
        val slot = AdManager.getSlot("shortVideo") ?: return
        val creative = AdManager.pickShortVideo() ?: return
        isShortAdShowing = true
        shortVideoElapsed = 0L
        shortVideoTickerJob?.cancel()
        if (controllerContainer.isShowing()) {
            controllerContainer.hide()
        }
        controller.pause()
        mBinding.adOverlay.showShortVideo(slot, creative)
    }

    /**
     * Show the pause ad placement when playback is paused.
     */
    private fun showPauseAd() {
        // No pause ad over the float view or on top of another ad, and none during trial playback.
        if (isDestroyed || isTrialPlaying || isShortAdShowing || mBinding.adOverlay.isAdShowing()) return
        if (mBinding.floatView.isVisible) return
        val pauseSlot = AdManager.getSlot("pause") ?: return
        val creative = AdManager.pickForSlot("pause") ?: return
        if (controllerContainer.isShowing()) {
            controllerContainer.hide()
        }
        mBinding.adOverlay.showPauseAd(pauseSlot, creative)
    }

    /**
     * Sends the buffering count, timing marks and current position. isContinue is passed through
     * unchanged.
     */
    private fun uploadProgress(isContinue: Boolean) {
        viewModel.reportPlayStats(
            isContinue,
            bufferingCount,
            playStartTime,
            lastActionTime,
            loadStartTime,
            lastStateChangeTime,
            controller.currentPosition
        )
    }

    /**
     * On a play error, retry the same url once if allowed, then switch to the next line.
     */
    private fun resOrPlay() {
        // Second error on the same url: the current line is marked failed and the next line is
        // tried from the saved position. When no line is left, the controller shows the error
        // state and the retry flag clears.
        if (isResuming) {
            controller.setCustomizeState(1899)
            viewModel.markCurrentLineFailed()
            val target = viewModel.getNextVideoLine()
            if (target == null) {
                isResuming = false
                controllerContainer.setPlayState(BaseVideoView.STATE_ERROR)
                return
            }
            if (playVideo(target, viewModel.getLastPosition(), false)) {
                PlayerState.setCurrentVideo(target)
            } else {
                controllerContainer.setPlayState(BaseVideoView.STATE_ERROR)
            }
            return
        }
        // First error: when the router's PlayRetryService allows it, the stored url is replayed
        // and isResuming set. With no service, or no retry allowed, nothing more happens.
        val retryService = TheRouter.get(PlayRetryService::class.java)
        if (retryService?.canRetry() == true) {
            resetPlayer()
            playUrl(previewUrl)
            isResuming = true
        }
    }

    /**
     * The url is stored first so retries and controller events 1488 and 1489 can replay it.
     */
    private fun playUrl(url: String) {
        previewUrl = url
        val current = PlayerState.getCurrentVideo()
        // The gate runs only when the current video exists and is marked not playable.
        if (current != null && !current.isCanPlay()) {
            // With a play record id of -1, playback continues only for a trial url while the user
            // is neither VIP nor activated and a trial is still available.
            if (viewModel.getPlayRecordId() == -1L) {
                val isTrialUrl = PlayerState.getCurrentVideo()?.getPurl()?.let {
                    TrialViewManager.isTrialUrl(it)
                } ?: false
                if (!(isTrialUrl && !VipManager.getInstance().isVip() && !UserManager.isActivated() &&
                        TrialViewManager.checkTrial().first)
                ) {
                    // Otherwise activated users get the video marked playable and playUrl runs
                    // again. The recursion stops because the gate is then skipped. Others see
                    // state 1900.
                    stopVideo()
                    if (UserManager.isActivated()) {
                        PlayerState.getCurrentVideo()?.setCanPlay(true)
                        playUrl(previewUrl)
                    } else {
                        controller.setCustomizeState(1900)
                    }
                    return
                }
                PlayerState.getCurrentVideo()?.setCanPlay(true)
            } else {
                // Any other play record id simply marks the video playable.
                PlayerState.getCurrentVideo()?.setCanPlay(true)
            }
        }
        // The load start time is taken even for an empty url, which then shows the error state
        // instead of starting the player.
        loadStartTime = System.currentTimeMillis()
        if (url.isEmpty()) {
            controllerContainer.setPlayState(BaseVideoView.STATE_ERROR)
            return
        }
        controller.setUrl(url)
        controller.setScreenScaleType(PlayerState.getScreenScaleType())
        controller.start()
        isFirstShow = false
        bufferingCount = 0
    }

    /**
     * Stamps the action time before the view model switches lines. The Boolean result tells
     * callers whether to update PlayerState.
     */
    private fun playVideo(videos: VodInfoData.Videos, startTime: Long, isFull: Boolean): Boolean {
        lastActionTime = System.currentTimeMillis()
        return viewModel.playVideoLine(videos, startTime, isFull)
    }

    /**
     * Runs the access checks for a line and, if they pass, starts it through playUrl.
     */
    private fun openVideo(video: VodInfoData.Videos) {
        val originalUrl = video.getPurl()
        val isExperience = TrialViewManager.isTrialUrl(originalUrl)
        var canTrial = false
        // A trial url for a user who is neither VIP nor activated needs an available trial.
        // Without one, the first non-trial line of the current episode is played from the saved
        // position instead.
        if (isExperience && !VipManager.getInstance().isVip() && !UserManager.isActivated()) {
            canTrial = TrialViewManager.checkTrial().first
            if (!canTrial) {
                // No trials left: fall back to a line that needs no trial
                val ep = viewModel.getCurrentEpisode()
                if (ep != null) {
                    val videoLine = ep.getVideoLine()
                    if (!videoLine.isNullOrEmpty()) {
                        val nonExp = videoLine.firstOrNull {
                            !it.getPurl().isNullOrEmpty() && !TrialViewManager.isTrialUrl(it.getPurl())
                        }
                        if (nonExp != null && playVideo(nonExp, viewModel.getLastPosition(), true)) {
                            PlayerState.setCurrentVideo(nonExp)
                            return
                        }
                    }
                }
            }
        }
        // The play-permission check is skipped when a trial is available.
        if (!canTrial && !checkPlayPermission(video)) {
            return
        }
        val resolver = UrlResolver()
        val currentLink: String
        // Only lines that VideoSourceUtils flags and whose url it can resolve go through
        // UrlResolver. The resolved url replaces the line's stored url.
        if (VideoSourceUtils.needsResolve(video) && VideoSourceUtils.isResolvableUrl(originalUrl)) {
            currentLink = resolver.resolve(this, originalUrl)
            video.setPurl(currentLink)
        } else {
            currentLink = originalUrl
        }
        // Saved here so seekLastLook can use it after the player prepares.
        lastLookPosition = viewModel.getLastPosition()
        // Checked against the unresolved url, because that is the one trial detection was run on.
        if (!checkPlayAccess(originalUrl, isExperience)) return
        controllerContainer.setDetailData(viewModel.getDetailData())
        if (isFirstShow) {
            setFloatMode(true)
        }
        // When the warning applies, playback waits for the dialog. Confirm plays the resolved url
        // and cancel only stops the loading animation.
        if (shouldShowAd(video, originalUrl)) {
            showGamblingWarningDialog(currentLink)
            return
        }
        playUrl(currentLink)
    }

    /**
     * True when Updater has warnings enabled and VideoSourceUtils does not treat this line as a
     * trusted source.
     */
    private fun shouldShowAd(video: VodInfoData.Videos, url: String): Boolean {
        return Updater.isWarningEnabled() && !VideoSourceUtils.isTrustedSource(video, url)
    }

    /**
     * Any earlier dialog is dismissed first, so only one warning is shown at a time.
     */
    private fun showGamblingWarningDialog(url: String) {
        tipsDialog?.dismissAllowingStateLoss()
        val dialog = CommonTipsDialog.newInstance()
        dialog.setContent(ResourceUtils.getString(R.string.vod_non_sce_gambling_warning))
        dialog.setCancelText(ResourceUtils.getString(R.string.cancel))
        dialog.setConfirmText(ResourceUtils.getString(R.string.vod_confirm_play))
        dialog.setOnButtonClickListener(object : CommonTipsDialog.OnButtonClickListener {
            override fun onConfirm() {
                playUrl(url)
            }

            override fun onCancel() {
                stopVideo()
            }
        })
        tipsDialog = dialog
        dialog.show(supportFragmentManager, "CommonTipsDialog")
    }

    /**
     * Maps the line's permission value. 1 always passes, 2 needs VipManager.isLogin(), and 0 and 3
     * need that plus UserManager activation. Failing 0, 2 or 3 stops the loading animation and
     * sets a blocking state. Any other value returns false without changing state.
     */
    private fun checkPlayPermission(video: VodInfoData.Videos): Boolean {
        val status = video.getPlayPermission()
        val isVip = VipManager.getInstance().isLogin()
        val isLogin = UserManager.isActivated()
        when (status) {
            0 -> {
                if (isVip && isLogin) {
                    return true
                }
                stopVideo()
                controller.setCustomizeState(1903)
                return false
            }

            1 -> {
                return true
            }

            2 -> {
                if (isVip) {
                    return true
                }
                stopVideo()
                controller.setCustomizeState(1902)
                return false
            }

            3 -> {
                if (isVip && isLogin) {
                    return true
                }
                stopVideo()
                controller.setCustomizeState(1903)
                return false
            }

            else -> return false
        }
    }

    /**
     * Any running trial is ended first, so each opened line starts with a fresh trial decision.
     * VIP users, non-trial urls and activated users pass without using a trial.
     */
    private fun checkPlayAccess(url: String, isExperience: Boolean): Boolean {
        if (isTrialPlaying) {
            TrialViewManager.endTrial()
            trialMonitorJob?.cancel()
            setTrialTimeVisible(false)
        }
        isTrialPlaying = false
        trialMonitorJob = null
        if (VipManager.getInstance().isVip()) {
            return true
        }
        if (!isExperience) {
            return true
        }
        if (UserManager.isActivated()) {
            return true
        }
        val trialResult = TrialViewManager.checkTrial()
        val canTrial = trialResult.first
        val reason = trialResult.second
        // With no trial left, a non-trial line of the episode is preferred. The method returns
        // false even after switching, so openVideo does not go on to play this line.
        if (!canTrial) {
            val ep = viewModel.getCurrentEpisode()
            if (ep != null) {
                val videoLine = ep.getVideoLine()
                if (!videoLine.isNullOrEmpty()) {
                    val nonExp = videoLine.firstOrNull {
                        !it.getPurl().isNullOrEmpty() && !TrialViewManager.isTrialUrl(it.getPurl())
                    }
                    if (nonExp != null && playVideo(nonExp, viewModel.getLastPosition(), true)) {
                        PlayerState.setCurrentVideo(nonExp)
                        ToastUtils.show("试看次数已用完，已自动切换到普通源")
                        return false
                    }
                }
            }
            ToastUtils.show(reason)
            stopVideo()
            controller.setCustomizeState(1903)
            return false
        }
        // Starting a trial resets the counters, shows the countdown and returns true. If
        // TrialViewManager refuses, the countdown hides and access is denied.
        if (TrialViewManager.startTrial()) {
            isTrialPlaying = true
            trialStartTime = System.currentTimeMillis()
            trialPlayedMs = 0L
            ToastUtils.show("您正在试看高清内容，每天可试看3次，今日剩余" + TrialViewManager.getRemainCount() + "次，每次可试看5分钟")
            setTrialTimeVisible(true)
            updateTrialTime()
            return true
        }
        setTrialTimeVisible(false)
        return false
    }

    /**
     * Resumes on the first non-trial line at the current position. If there is none, or the switch
     * fails, a toast shows with state 1903.
     */
    private fun handleTrialExhausted() {
        val ep = viewModel.getCurrentEpisode()
        if (ep != null) {
            val videoLine = ep.getVideoLine()
            if (!videoLine.isNullOrEmpty()) {
                val nonExp = videoLine.find {
                    !it.getPurl().isNullOrEmpty() && !TrialViewManager.isTrialUrl(it.getPurl())
                }
                if (nonExp == null) {
                    ToastUtils.show("试看时间已用完，开通会员可继续观看")
                    controller.setCustomizeState(1903)
                    return
                }
                val switched = playVideo(nonExp, controller.currentPosition, true)
                if (switched) {
                    PlayerState.setCurrentVideo(nonExp)
                    ToastUtils.show("已切换到非4K源")
                } else {
                    ToastUtils.show("试看时间已用完，开通会员可继续观看")
                    controller.setCustomizeState(1903)
                }
                return
            }
        }
        ToastUtils.show("试看时间已用完，开通会员可继续观看")
        controller.setCustomizeState(1903)
    }

    /**
     * Polls once a second while the trial flag is set. Played time is only pushed while the player
     * is playing, so paused time does not use up the trial.
     */
    private fun startTrialViewMonitor() {
        trialMonitorJob?.cancel()
        trialMonitorJob = lifecycleScope.launch(Dispatchers.Main) {
            while (isTrialPlaying && coroutineContext.isActive) {
                delay(1000L)
                // trialPlayedMs is 0 after prepare, so the elapsed value equals the position: at
                // 42000 ms the manager receives 42000. It is clamped so a backward seek cannot
                // give a negative value.
                val elapsed = (controller.currentPosition - trialPlayedMs).coerceAtLeast(0L)
                if (controller.isPlaying) {
                    TrialViewManager.updatePlayedTime(elapsed)
                    updateTrialTime()
                }
                // Time up: playback pauses, the trial ends and the dialog shows after 300 ms. If
                // the dialog cannot be created, the activity finishes.
                if (TrialViewManager.isTimeUp()) {
                    if (controller.isPlaying) {
                        controller.pause()
                    }
                    isTrialPlaying = false
                    TrialViewManager.endTrial()
                    setTrialTimeVisible(false)
                    delay(300L)
                    try {
                        showTrialEndDialog()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        finish()
                    }
                    trialMonitorJob?.cancel()
                    return@launch
                }
            }
        }
    }

    /**
     * Does nothing unless a trial runs and the countdown row is visible. Formats the remaining
     * time as mm:ss, so 125000 ms becomes 02:05, with a red colour under one minute.
     */
    private fun updateTrialTime() {
        if (!isTrialPlaying || !mBinding.llTrialViewTime.isVisible) {
            return
        }
        val remainingMs = TrialViewManager.getRemainTime()
        val minutes = remainingMs / 60000L
        val seconds = remainingMs % 60000L / 1000L
        val display = String.format("%02d:%02d", minutes, seconds)
        mBinding.tvTrialViewTime.setText(display)
        if (remainingMs < 60000L) {
            mBinding.tvTrialViewTime.setTextColor(ColorResources.getColor(this, R.color.color_FF2F2F))
        } else {
            mBinding.tvTrialViewTime.setTextColor(ColorResources.getColor(this, R.color.white))
        }
    }

    /**
     * Dismissing the dialog finishes the activity. If showing it throws, the page falls back to
     * handleTrialExhausted instead.
     */
    private fun showTrialEndDialog() {
        if (isFinishing || isDestroyed) {
            finish()
            return
        }
        try {
            val dialog = TrialEndDialog.newInstance()
            dialog.setListener(object : TrialEndDialog.DismissListener {
                override fun onDismissAction() {
                    UserManager.trackEvent("点播&试看结束")
                    finish()
                }
            })
            val fragmentManager = supportFragmentManager
            runOnUiThread {
                try {
                    if (!isFinishing && !isDestroyed) {
                        dialog.show(fragmentManager, "TrialViewEndDialog")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    handleTrialExhausted()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * No dialog opens when the feedback list is empty. The list is set 300 ms after show, once the
     * dialog exists, and a submit reports the chosen item's id.
     */
    private fun showFeedbackDialog() {
        val exceptionList = FeedbackCache.getFeedbackList()
        if (exceptionList.isNullOrEmpty()) {
            return
        }
        val dialog = ChannelsDialog.newInstance()
        dialog.setOnSubmitListener { bean ->
            viewModel.reportError(bean.id)
        }
        dialog.show(this.supportFragmentManager, "ChannelsDialog")
        lifecycleScope.launch {
            delay(300L)
            dialog.setData(exceptionList, 0)
        }
        dialog.requestDefaultFocus()
    }

    /**
     * Stops only the looping loading animation and hides it. The main player is not affected.
     */
    private fun stopVideo() {
        mBinding.loadingAnim.stopPlayback()
        mBinding.loadingAnim.setVisible(false)
    }

    /**
     * Showing the float view applies 1891 and leaves the queue alone. Hiding applies 1890 and
     * replays the queue in order.
     */
    private fun setFloatMode(floatMode: Boolean) {
        if (floatMode) {
            controller.setCustomizeState(1891)
            mBinding.floatView.setVisible(true)
            return
        }
        isFirstShow = false
        controller.setCustomizeState(1890)
        mBinding.floatView.setVisible(false)
        // For activated users one queued 1895 is dropped before replay. A queue of 1895, 1899,
        // 1895 replays 1899 then 1895.
        if (UserManager.isActivated()) {
            val activationStates = pendingCustomStates.filter { it == 1895 }
            if (activationStates.isNotEmpty()) {
                pendingCustomStates.remove(activationStates.first())
            }
        }
        // Apply the states that were queued while the float view was shown
        if (pendingCustomStates.size > 0) {
            for (next in pendingCustomStates) {
                controller.setCustomizeState(next)
            }
            pendingCustomStates.clear()
        }
    }

    /**
     * The float view's visibility decides whether a state waits in the queue or reaches the player
     * now.
     */
    private fun dispatchCustomizeState(customizeState: Int) {
        if (mBinding.floatView.isVisible) {
            pendingCustomStates.add(customizeState)
        } else {
            controller.setCustomizeState(customizeState)
        }
    }

    /**
     * Routes key presses to whichever layer is on top: the ad overlay, then back handling, then
     * the float view, then the controller container.
     */
    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (isDestroyed) {
            return true
        }
        // While an ad shows, every key press goes to the overlay and its result is returned.
        if (event.action == KeyEvent.ACTION_DOWN && mBinding.adOverlay.isAdShowing()) {
            return mBinding.adOverlay.handleKeyEvent(event)
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Back or Escape exits the page from the float view. Otherwise it hides visible
            // controls, or returns to the float view when the controls are already hidden.
            if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (mBinding.floatView.isVisible) {
                    finish()
                    return true
                }
                if (controllerContainer.isShowing()) {
                    controllerContainer.hide()
                } else {
                    setFloatMode(true)
                }
                return true
            }
            if (mBinding.floatView.isVisible) {
                return mBinding.floatView.dispatchKeyEvent(event)
            }
            // With the controls hidden, the container gets the key first and is shown when it does
            // not handle it. The key is consumed either way.
            if (!controllerContainer.isShowing()) {
                if (!controllerContainer.dispatchKeyEvent(event)) {
                    controllerContainer.show()
                }
                return true
            }
            // With the controls visible, the fade-out timer restarts before the key is handled, so
            // interaction keeps them on screen.
            controllerContainer.startFadeOut()
            return controllerContainer.dispatchKeyEvent(event)
        }
        // Only key-up and other non-down actions reach the default handling.
        return super.dispatchKeyEvent(event)
    }

    /**
     * Unlike checkPlayPermission, 0 and unknown values count as playable here. When the current
     * video passes, it is reopened from scratch through openVideo.
     */
    override fun onActivationChanged(activated: Boolean) {
        val video = PlayerState.getCurrentVideo()
        if (video != null) {
            val isVip = VipManager.getInstance().isLogin()
            val canPlay = when (video.getPlayPermission()) {
                1 -> true
                2 -> isVip
                3 -> isVip && activated
                else -> true
            }
            if (canPlay) {
                controller.setCustomizeState(1889)
                resetPlayer()
                openVideo(video)
                return
            }
        }
        // On deactivation a logged-in user is shown state 1901, and nothing is reopened.
        if (!activated) {
            if (VipManager.getInstance().isLogin()) {
                controller.setCustomizeState(1901)
            }
            return
        }
        if (mBinding.floatView.isVisible) {
            mBinding.floatView.refreshPermission()
        }
        // On activation with no playable current video, the view model's fallback line is played
        // at the current position, provided the detail has episodes.
        if (viewModel.getDetailData().episodes.isNullOrEmpty()) {
            return
        }
        val fallback = viewModel.getFallbackVideoLine()
        if (fallback != null && playVideo(fallback, controller.currentPosition, false)) {
            controller.setCustomizeState(1894)
            controller.setCustomizeState(1889)
        }
    }

    /**
     * Flags stats for refresh and pushes the new favorite state to the float view and the
     * controller's detail copy.
     */
    private fun onFavoriteChanged(detailFavorite: Boolean) {
        PlayerStatsManager.getInstance().markRefreshNeeded(true)
        updateFavoriteState(detailFavorite)
        mBinding.floatView.setFavorite(detailFavorite)
        controllerContainer.setDetailData(viewModel.getDetailData())
    }

    private fun setTrialTimeVisible(visible: Boolean) {
        mBinding.llTrialViewTime.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Opens the line picker for the current episode with the playing line highlighted, or the
     * first line when none matches.
     */
    private fun showEpisodeDialog() {
        val episode = viewModel.getCurrentEpisode() ?: return
        val dialog = ChannelListDialog.create()
        dialog.setListener(object : ChannelListDialog.OnChannelSelectedListener {
            override fun onItemSelected(liveItem: LiveItem) {
                val targetVideo = liveItem as VodInfoData.Videos
                // Picking the line already playing is ignored. The comparison is by reference
                // against the view model's current video, or PlayerState's when that is null.
                if (targetVideo === (viewModel.getCurrentVideo() ?: PlayerState.getCurrentVideo())) {
                    return
                }
                if (this@VodActivity.playVideo(targetVideo, this@VodActivity.controller.currentPosition, true)) {
                    PlayerState.setCurrentVideo(targetVideo)
                }
            }
        })
        // The view model's current video is preferred, with PlayerState's as the fallback.
        var currentVideo = viewModel.getCurrentVideo()
        if (currentVideo == null) {
            currentVideo = PlayerState.getCurrentVideo()
        }
        var availableVideos = episode.getVideoLine()
        if (availableVideos == null) {
            availableVideos = emptyList<VodInfoData.Videos>()
        }
        var highlighted = 0
        // All checked flags are cleared first, so only the matched line ends up checked.
        for (video in availableVideos) {
            video.setChecked(false)
        }
        if (currentVideo != null) {
            var position = -1
            for ((index, video) in availableVideos.withIndex()) {
                if (video === currentVideo) {
                    position = index
                    break
                }
            }
            if (position >= 0) {
                availableVideos[position].setChecked(true)
                highlighted = position
            } else {
                // If no line is the same object, a match by isSameVideo is tried. When that also
                // fails, nothing is checked and index 0 is focused.
                var matchedIndex = -1
                position = 0
                for (video in availableVideos) {
                    if (this.isSameVideo(currentVideo, video)) {
                        matchedIndex = position
                        break
                    }
                    ++position
                }
                if (matchedIndex >= 0) {
                    availableVideos[matchedIndex].setChecked(true)
                    highlighted = matchedIndex
                }
            }
        }
        dialog.show(supportFragmentManager, episode.getVideoLine(), highlighted)
        dialog.requestGridFocus()
    }

    /**
     * Two different objects count as the same when both getLid and getName are equal. Null on
     * either side is never a match.
     */
    private fun isSameVideo(a: VodInfoData.Videos?, b: VodInfoData.Videos?): Boolean {
        if (a == null || b == null) {
            return false
        }
        if (a === b) {
            return true
        }
        if (a.getLid() != b.getLid()) {
            return false
        }
        return a.getName() == b.getName()
    }

    /**
     * Resume seeking is skipped during a trial, which always starts from 0. The last-watched label
     * hides after 3 s.
     */
    private fun seekLastLook() {
        if (lastLookPosition > 0 && !isTrialPlaying) {
            mBinding.tvContinueProgress.setVisible(true)
            mBinding.tvContinueProgress.setText(getString(R.string.last_look) + FormatUtils.formatDuration(lastLookPosition))
            lifecycleScope.launch(Dispatchers.Main) {
                delay(3000L)
                mBinding.tvContinueProgress.setVisible(false)
            }
            controller.seekTo(lastLookPosition)
        } else if (isTrialPlaying) {
            controller.seekTo(0L)
        }
    }

    /**
     * If the loading clip is not cached yet, a download starts and the loading view stays
     * unconfigured for this page.
     */
    private fun initVideoView() {
        val videoPath: String? = LoadingVideoCache.getInstance().getLocalPath(loadingVideoUrl)
        if (TextUtils.isEmpty(videoPath)) {
            LoadingVideoCache.getInstance().download(loadingVideoUrl)
            return
        }
        mBinding.loadingAnim.setVideoPath(videoPath)
        // Returning true marks errors as handled, so the loading view does not fall through to the
        // default error handling.
        mBinding.loadingAnim.setOnErrorListener { mp, what, extra -> true }
        mBinding.loadingAnim.setOnPreparedListener { mp ->
            mp.setLooping(true)
            mp.start()
        }
    }

    /**
     * Sends the display event and the id report. Any exception is swallowed, so reporting cannot
     * break initView.
     */
    private fun reportVodDisplay() {
        try {
            val extParams = HashMap<String, Any>()
            extParams["content_name"] = this.contentName ?: ""
            extParams["display_source"] = mFrom
            extParams["t_tag"] = mTabName
            extParams["c_tag"] = this.contentLabel ?: ""
            extParams["p_tag"] = this.customLabel2 ?: ""
            AnalyticsTracker.track("vod_display", extParams)
            BusinessReport.reportId(contentId)
        } catch (ignored: Exception) {
        }
    }
}
