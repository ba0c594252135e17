/*
 * Plays one race's live stream. It asks the view model for the race detail, then shows a
 * countdown, an error, or a playing player depending on that detail. A full-screen loading view
 * sits over the video container, and the player's listener callbacks switch it between loading,
 * buffering, dismissed and error states. Resume, reconnect and retries all go through
 * refreshPlayerView, which calls play only when a URL is known and an existing player reports it
 * is not playing. Key events are routed in a fixed order between needVipView, the countdown view
 * and the control overlay.
 */
package com.zensatro.livestream.iptv.sport.live

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.common.loading.FullScreenLoadingView
import com.zensatro.livestream.iptv.sport.R
import com.zensatro.livestream.iptv.sport.bean.SportVideoDetailBean
import com.zensatro.livestream.iptv.sport.databinding.ActivitySportLivePlayBinding
import app.core.VideoScaleType
import app.core.Logger
import app.core.NetworkMonitor
import app.core.OnToggleListener
import app.core.PlayerInfo
import app.core.SportLiveViewModel
import app.core.SportNavigator
import app.core.SportRefresher
import app.core.SportReporter
import app.core.SportStatus
import app.core.SwooshChannelChecker
import app.core.UserManager
import app.core.VideoPlayer
import app.core.ViewExtensions
import kotlinx.coroutines.delay

/**
 * Implements OnToggleListener so that onToggle can react to connectivity changes for this screen.
 */
class SportLivePlayActivity : BaseKtActivity(R.layout.activity_sport_live_play),
    OnToggleListener {

    private val mBinding: ActivitySportLivePlayBinding by viewBinding(ActivitySportLivePlayBinding::bind)

    private val viewModel: SportLiveViewModel by viewModels()

    /**
     * Falls back to an empty id when the intent lacks the extra, and that id is still used for
     * loading and reporting.
     */
    private val raceId by lazy { intent?.getStringExtra("id") ?: "" }

    private val mVideName by lazy { intent?.getStringExtra("name") ?: "" }

    private var player: VideoPlayer? = null

    private var loadingView: FullScreenLoadingView? = null

    /**
     * Stays empty until a detail with a non-empty purl arrives, and while it is empty neither
     * refreshPlayerView nor the automatic retry plays anything.
     */
    private var playUrl = ""

    /**
     * True until the first onPrepared, and only while it is true does onError retry on its own.
     */
    private var autoPlay = true

    private var retryCount = 0

    /**
     * Set after the final playback error so that the OK key can start a new attempt, and cleared
     * again by onPrepared.
     */
    private var errorShown = false

    override fun initView() {
        // Returning here skips the loading view and network registration when the check has
        // already finished the activity.
        if (SwooshChannelChecker.finishIfUnavailable(this)) return
        initLoadingView()
        // When the countdown ends, this screen is relaunched for the same race and the current one
        // is finished, so the detail is loaded afresh.
        mBinding.notStartView.setTimeEndCallback {
            SportNavigator.jumpLivePlay(this@SportLivePlayActivity, raceId, mVideName)
            finish()
        }
        NetworkMonitor.register(this)
    }

    override fun observeData() {
        viewModel.detailLiveData().observe(this) { bean -> handleDetail(bean) }
        viewModel.collectLiveData().observe(this) { isCollected -> handleCollect(isCollected) }
        viewModel.teamInfoLiveData().observe(this) { bean -> handleTeamInfo(bean) }
    }

    private fun initLoadingView() {
        // Fills the video container, with its retry button wired to refreshPlayerView.
        val view = FullScreenLoadingView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        loadingView = view
        view.setRetryCallback { onRetryClicked() }
        mBinding.videoContainer.addView(view)
        view.setTitle(mVideName)
        view.showLoading()
    }

    private fun onRetryClicked() {
        refreshPlayerView()
    }

    /**
     * Handles the cases in order: a null detail shows a network error, a not-started race shows
     * the countdown and never plays, an empty purl reports code 1 and shows an error, and
     * otherwise the overlay is filled and playback starts if the device is online.
     */
    private fun handleDetail(bean: SportVideoDetailBean?) {
        if (bean == null) {
            loadingView?.showError(R.string.exception_network)
            return
        }
        if (bean.status == SportStatus.notStarted()) {
            ViewExtensions.setVisible(mBinding.notStartView, true)
            mBinding.notStartView.setTime(bean.startTime, bean.timeStamp)
            mBinding.notStartView.setCollectStatus(bean.isFocus)
            return
        }
        if (bean.purl.isNullOrEmpty()) {
            SportReporter.reportPlayError(raceId, 1)
            loadingView?.showError(getString(R.string.sport_video_play_error))
            return
        }
        mBinding.controlView.setTitle(bean.title)
        mBinding.controlView.setTeamInfo(bean)
        mBinding.controlView.setCollectStatus(bean.isFocus)
        // The non-null assertion holds because purl was checked for null or empty just above.
        playUrl = bean.purl!!
        Logger.d("SPORT_PLAY_TRACE", "sportLive apiPurl=$playUrl raceId=$raceId name=$mVideName status=${bean.status}")
        if (NetworkMonitor.isConnected()) {
            startPlay()
        } else {
            // When offline, the loading view is removed and needVipView is shown in its place, and
            // onToggle resumes play on reconnect.
            loadingView?.dismiss()
            mBinding.needVipView.show()
        }
    }

    private fun handleCollect(isCollected: Boolean) {
        mBinding.notStartView.setCollectStatus(isCollected)
        mBinding.controlView.setCollectStatus(isCollected)
    }

    private fun handleTeamInfo(bean: SportVideoDetailBean?) {
        bean?.let { mBinding.controlView.setTeamInfo(it) }
    }

    private fun startPlay() {
        mBinding.needVipView.hide()
        attachPlayer()
        refreshPlayerView()
    }

    /**
     * Creates the player only once, so repeated startPlay calls from onToggle do not stack new
     * players or listeners.
     */
    private fun attachPlayer() {
        if (player != null) return
        player = VideoPlayer(this).apply {
            setVideoInfo(mVideName, true)
            attachTo(mBinding.videoContainer)
            mBinding.videoContainer.addView(loadingView)
            setPlayerListener(object : VideoPlayer.PlayerListener {
                override fun onRelease() {
                }

                // The first successful preparation ends automatic retrying and clears the
                // final-error state.
                override fun onPrepared(url: String?) {
                    autoPlay = false
                    errorShown = false
                    loadingView?.dismiss()
                }

                override fun onFirstFrame() {
                    loadingView?.hideBuffering()
                }

                override fun onPlayerInfo(playerInfo: PlayerInfo?) {
                }

                override fun onCompletion() = Unit

                override fun onPlayFailed(code: Int) {
                    SportReporter.reportPlayError(raceId, 1)
                    player?.stop()
                    loadingView?.showError(getString(R.string.sport_video_play_error))
                }

                override fun onWaiting() {
                    loadingView?.showBuffering()
                }

                override fun onBufferingEnd() {
                    if (player?.isPlaying() == true) {
                        loadingView?.hideBuffering()
                    }
                }

                override fun onBufferingStart() {
                    loadingView?.showBuffering()
                }

                // Worked through for errors before the first prepare: retryCount is 0, 1 and 2 for
                // the first three errors, so each of them schedules retryPlay. At the fourth error
                // the count is 3, so the final error is shown and errorShown is set.
                override fun onError(what: Int, extra: Int, msg: String?) {
                    SportReporter.reportPlayError(raceId, 2)
                    player?.stop()
                    // Retry automatically up to three times until the stream has been prepared once
                    if (autoPlay && retryCount < 3) {
                        if (TextUtils.isEmpty(playUrl)) {
                            return
                        }
                        // The launch is deferred while the activity is not resumed, so a retry
                        // never starts in the background.
                        lifecycleScope.launchWhenResumed {
                            retryCount++
                            retryPlay()
                        }
                    } else {
                        loadingView?.showError(getString(R.string.sport_video_play_error), true)
                        errorShown = true
                    }
                }
            })
        }
    }

    /**
     * A logged-in user gets the collect request, while any other user is sent to the login prompt
     * with an empty callback.
     */
    private fun loginOrSubscribe() {
        if (UserManager.getInstance().isLogin()) {
            viewModel.collect(raceId, mVideName)
        } else {
            SportNavigator.requireLoginForCollect(this) { }
        }
    }

    override fun initData() {
        viewModel.loadDetail(raceId)
    }

    /**
     * Losing the network shows needVipView, and reconnecting shows loading and calls startPlay,
     * which hides that view again.
     */
    override fun onToggle(isConnected: Boolean) {
        if (!isConnected) {
            mBinding.needVipView.show()
        } else {
            loadingView?.showLoading()
            startPlay()
        }
    }

    /**
     * Handles key-downs only. While needVipView is visible it takes every key. Otherwise the
     * checks run in this order: retry after a final error, Back hides the overlay or finishes, OK
     * on the countdown collects, Down on the overlay collects, and any other key while the overlay
     * is not visible refreshes the team info and shows it.
     */
    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (isDestroyed || event.action == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event)
        }
        if (ViewExtensions.isVisible(mBinding.needVipView)) {
            if (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                SportNavigator.jumpByFrom(this, "体育&直播", raceId, mVideName)
            }
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                finish()
            }
            return true
        }
        // After playback finally failed, the OK key starts a new attempt
        if ((event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && errorShown) {
            retryPlay()
            return true
        }
        if (event.keyCode == KeyEvent.KEYCODE_BACK && mBinding.controlView.visibility == View.VISIBLE) {
            mBinding.controlView.hide()
            return true
        }
        if (mBinding.controlView.visibility == View.GONE && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        if (mBinding.notStartView.visibility == View.VISIBLE
            && (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
        ) {
            loginOrSubscribe()
            return true
        }
        if (mBinding.controlView.visibility == View.VISIBLE && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            loginOrSubscribe()
            mBinding.controlView.show()
            return true
        }
        if (mBinding.controlView.visibility != View.VISIBLE) {
            viewModel.refreshTeamInfo(raceId)
            mBinding.controlView.show()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * If needVipView is visible and a logged-in user already has a URL, SportRefresher is
     * triggered. Playback is then resumed in every case, because onStop stopped it.
     */
    override fun onResume() {
        super.onResume()
        if (ViewExtensions.isVisible(mBinding.needVipView)) {
            mBinding.needVipView.show()
            if (UserManager.getInstance().isLogin() && playUrl.isNotEmpty()) {
                SportRefresher.refresh()
            }
        }
        refreshPlayerView()
    }

    /**
     * Shows loading and stops the player, then waits 2000 ms before playing the same URL again.
     * This runs only while resumed.
     */
    private fun retryPlay() {
        lifecycleScope.launchWhenResumed {
            loadingView?.showLoading()
            player?.stop()
            delay(2000)
            refreshPlayerView()
        }
    }

    /**
     * Returns without doing anything while offline.
     */
    private fun refreshPlayerView() {
        if (!NetworkMonitor.isConnected()) {
            return
        }
        if (playUrl.isNotEmpty() && player?.isPlaying() == false) {
            player?.play(playUrl)
            player?.setScaleType(VideoScaleType.MATCH_PARENT)
        }
    }

    /**
     * Stopping here keeps the stream from playing while the screen is not visible.
     */
    override fun onStop() {
        super.onStop()
        if (player?.isPlaying() == true) {
            player?.stop()
        }
    }

    /**
     * Exceptions during unregistering or stopping are swallowed so that teardown always completes.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            NetworkMonitor.unregister(this)
            player?.stop()
        } catch (_: Exception) {
        }
    }

    companion object
}
