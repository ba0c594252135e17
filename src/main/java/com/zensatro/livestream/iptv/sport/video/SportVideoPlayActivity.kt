/*
 * Plays a sports replay or live video full screen. It asks the view model for the race detail;
 * when the detail has a play address, it fills in the control bar, records the replay start second
 * and starts the VideoPlayer if the network is up, otherwise it shows the need-VIP view. Player
 * callbacks drive the loading overlay: buffering, limited retries on early errors, and closing the
 * screen on completion. Network toggles, resume and stop restart or halt playback through
 * resumePlayerIfReady. Seeking on replay addresses rebuilds playUrl with a new start second and
 * hands the control bar an offset, so playUrl and startTimeSec are state shared by all these
 * paths.
 */
package com.zensatro.livestream.iptv.sport.video

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.core.NetworkMonitor
import app.core.OnToggleListener
import app.core.PlayerInfo
import app.core.ReplayTimeHelper
import app.core.SportNavigator
import app.core.SportStatus
import app.core.SportVideoViewModel
import app.core.SwooshChannelChecker
import app.core.ToastUtils
import app.core.SportRefresher
import app.core.UserManager
import app.core.VideoPlayer
import app.core.VideoScaleType
import androidx.core.view.isVisible
import app.core.SportReporter.reportPlayError
import app.core.setVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.common.loading.FullScreenLoadingView
import com.zensatro.livestream.iptv.sport.R
import com.zensatro.livestream.iptv.sport.bean.SportVideoDetailBean
import com.zensatro.livestream.iptv.sport.databinding.ActivitySportVideoPlayBinding
import kotlinx.coroutines.delay

/**
 * 体育回看视频播放
 */
class SportVideoPlayActivity : BaseKtActivity(R.layout.activity_sport_video_play), OnToggleListener {

    private val mBinding: ActivitySportVideoPlayBinding by viewBinding(ActivitySportVideoPlayBinding::bind)
    private val viewModel: SportVideoViewModel by viewModels()
    /**
     * Empty when the intent carries no "id"; it is used for the detail request, focus toggling and
     * every play-error report.
     */
    private val raceId: String by lazy { intent?.getStringExtra("id").orEmpty() }
    private val mVideName: String by lazy { intent?.getStringExtra("name").orEmpty() }

    private var player: VideoPlayer? = null
    private var loadingView: FullScreenLoadingView? = null
    /**
     * Replay start in seconds, where 0 means unknown; resolveStartTime and calcSeekPosition fall
     * back to other sources when it is 0.
     */
    private var startTimeSec: Long = 0L
    /**
     * Counts retries made in onError; together with firstPlay it limits retries to three before
     * the first successful prepare.
     */
    private var errorRetryCount = 0
    private var firstPlay = true
    /**
     * Empty means there is nothing to play; seekReplayTo replaces it with a rewritten replay
     * address.
     */
    private var playUrl = ""

    override fun initData() {
        viewModel.requestDetail(raceId)
    }

    override fun initView() {
        // Returning here skips the loading view and network registration when the channel check
        // finishes the activity.
        if (SwooshChannelChecker.finishIfUnavailable(this)) return
        initLoadingView()
        NetworkMonitor.register(this)
    }

    override fun observeData() {
        viewModel.detailLiveData.observe(this) { onDetailChanged(it) }
        viewModel.focusLiveData.observe(this) { onCollectChanged(it) }
    }

    /** 详情接口返回后按播放地址与网络状态开始播放 */
    private fun onDetailChanged(detail: SportVideoDetailBean?) {
        // A null detail is shown as a network error on the loading overlay.
        if (detail == null) {
            loadingView?.showError(R.string.exception_network)
            return
        }
        val url = detail.purl
        // With no address, error code 1 is reported and the no-url view is shown; the player is
        // never created on this path.
        if (url.isNullOrEmpty()) {
            reportPlayError(raceId, 1)
            mBinding.notUrlView.setVisible(true)
            mBinding.notUrlView.setCollectStatus(detail.isFocus)
            return
        }
        mBinding.playControlView.setTeamInfo(detail)
        mBinding.playControlView.setTitle(detail.title)
        mBinding.playControlView.setCollectStatus(detail.isFocus)
        playUrl = url
        // Runs after playUrl is assigned because its fallback parses the start second from
        // playUrl.
        updateStartTime(detail)
        // Only the live status asks the player to auto-refresh its controls.
        val needAutoRefresh = detail.status == SportStatus.liveStatus
        if (NetworkMonitor.isConnected()) {
            startPlayback(needAutoRefresh)
        } else {
            loadingView?.dismiss()
            mBinding.needVipView.show()
        }
    }

    /** 收藏状态同步到无地址页与控制栏 */
    private fun onCollectChanged(collected: Boolean) {
        mBinding.notUrlView.setCollectStatus(collected)
        mBinding.playControlView.setCollectStatus(collected)
    }

    /** 创建全屏加载视图并显示加载中 */
    private fun initLoadingView() {
        loadingView = FullScreenLoadingView(this).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        mBinding.videoContainer.addView(loadingView)
        loadingView?.setTitle(mVideName)
        loadingView?.showLoading()
    }

    /** 准备播放器 绑定控制栏 并开始播放 */
    private fun startPlayback(autoRefreshControl: Boolean) {
        mBinding.needVipView.hide()
        attachVideoView()
        player?.setVideoInfo(mVideName, autoRefreshControl)
        resumePlayerIfReady()
    }

    /** 初始化播放器 绑定播放器与控制栏 注册播放监听 */
    private fun attachVideoView() {
        // Creating the player only once lets startPlayback be called again from onToggle without
        // duplicating it.
        if (player != null) return
        player = VideoPlayer(this)
        mBinding.playControlView.setPlayControl(player!!)
        mBinding.playControlView.setOnReplaySeekRelativeMs { seekReplayTo(it) }
        player?.attachTo(mBinding.videoContainer)
        mBinding.videoContainer.addView(loadingView)
        player?.setPlayerListener(object : VideoPlayer.PlayerListener {
            override fun onLoadFailed(errorCode: Int) {
                player?.stop()
                loadingView?.showError(getString(R.string.sport_video_play_error))
                reportPlayError(raceId, 1)
            }

            override fun onStarted() {}

            override fun onInfo(info: PlayerInfo?) {}

            override fun onRenderStart() {
                loadingView?.hideBuffering()
            }

            override fun onBufferEnd() {
                if (player?.isPlaying() == true) {
                    loadingView?.hideBuffering()
                }
            }

            override fun onBufferStart() {
                loadingView?.showBuffering()
            }

            override fun onError(errorCode: Int, extra: Int, message: String?) {
                reportPlayError(raceId, 2)
                player?.stop()
                // Before the first prepare, up to three retries are made, each waiting 1200 ms
                // after the screen is resumed and then replaying playUrl; a fourth error, or any
                // error after onPrepared, shows the error overlay.
                if (firstPlay && errorRetryCount < 3) {
                    if (TextUtils.isEmpty(playUrl)) return
                    lifecycleScope.launchWhenResumed {
                        errorRetryCount++
                        loadingView?.showLoading()
                        delay(1200)
                        resumePlayerIfReady()
                    }
                } else {
                    loadingView?.showError(getString(R.string.sport_video_play_error))
                }
            }

            override fun onCompete() {
                player?.stop()
                loadingView?.showComplete()
                // The toast, the 1500 ms pause and finish only run once the activity is resumed.
                lifecycleScope.launchWhenResumed {
                    ToastUtils.show("播放完成")
                    delay(1500)
                    finish()
                }
            }

            override fun onReleased() {}

            override fun onPrepared(url: String?) {
                firstPlay = false
                loadingView?.dismiss()
                val detail = viewModel.currentDetail
                // The detail's end minus start is in milliseconds; for example, start 1,000,000
                // and end 1,600,000 give 600,000 ms and a max time of 600 s.
                val durationMs = durationMs(detail)
                if (durationMs != null && durationMs > 0) {
                    mBinding.playControlView.setFixedTotalDurationMs(durationMs)
                    mBinding.playControlView.setMaxTime((durationMs / 1000).coerceAtLeast(1))
                } else {
                    mBinding.playControlView.clearFixedTotalDuration()
                    // Without usable detail times, the player's own duration is used; an unknown
                    // or non-positive duration still sets a max time of 1 s.
                    val duration = player?.getDuration() ?: 0
                    val maxSec = if (duration > 0) duration / 1000 else 0
                    mBinding.playControlView.setMaxTime(maxSec.coerceAtLeast(1))
                }
                if (detail != null) {
                    // The start time is recomputed before restoreReplayOffsetIfNeeded reads it
                    // through resolveStartTime.
                    updateStartTime(detail)
                }
                restoreReplayOffsetIfNeeded()
                mBinding.playControlView.showControl()
            }
        })
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While the need-VIP view is visible, every key-down is consumed: Enter or Center opens
        // the navigator, Back finishes, and other keys do nothing.
        if (!isDestroyed && event.action == KeyEvent.ACTION_DOWN && mBinding.needVipView.isVisible) {
            if (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                SportNavigator.jumpByFrom(this, "体育&回看", raceId, mVideName)
            }
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                finish()
            }
            return true
        }
        // Key-up events all go to the control bar, so the branches below only ever see other
        // actions.
        if (event.action == KeyEvent.ACTION_UP) {
            return mBinding.playControlView.dispatchKeyEvent(event)
        }
        // Back hides a visible control bar and finishes when the bar is GONE; an INVISIBLE bar
        // matches neither branch.
        if (mBinding.playControlView.visibility == View.VISIBLE && event.keyCode == KeyEvent.KEYCODE_BACK) {
            mBinding.playControlView.hideControl()
            return true
        }
        if (mBinding.playControlView.visibility == View.GONE && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        if (event.action == KeyEvent.ACTION_DOWN && mBinding.playControlView.visibility == View.VISIBLE &&
            (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
        ) {
            // Play/pause toggling is ignored while the player is still preparing.
            if (player?.isPreparing() == true) return true
            mBinding.playControlView.togglePlay()
            return true
        }
        if (mBinding.notUrlView.visibility == View.VISIBLE &&
            (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
        ) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                loginOrSubscribe()
            }
            return true
        }
        // Pressing Down on a visible control bar toggles the collect state and restarts the
        // auto-hide timer.
        if (mBinding.playControlView.visibility == View.VISIBLE && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                loginOrSubscribe()
                mBinding.playControlView.delayAutoHide()
            }
            return true
        }
        // Any other key restarts the auto-hide timer before the control bar handles it.
        mBinding.playControlView.delayAutoHide()
        return mBinding.playControlView.dispatchKeyEvent(event)
    }

    /**
     * Losing the network shows the need-VIP view; regaining it restarts playback, but only if an
     * address is already known.
     */
    override fun onToggle(connect: Boolean) {
        if (!connect) {
            mBinding.needVipView.show()
            return
        }
        mBinding.needVipView.hide()
        if (playUrl.isNotEmpty()) {
            loadingView?.showLoading()
            val autoRefresh = viewModel.currentDetail?.status == SportStatus.liveStatus
            startPlayback(autoRefresh)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Exceptions from unregistering or stopping are swallowed so destruction still completes.
        try {
            NetworkMonitor.unregister(this)
            player?.stop()
        } catch (_: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        if (mBinding.needVipView.isVisible) {
            mBinding.needVipView.show()
            // Returning with the need-VIP view up triggers a refresh only for a logged-in user
            // with a known address.
            if (UserManager.getInstance().isLogin() && playUrl.isNotEmpty()) {
                SportRefresher.refresh()
            }
        }
        // Replays playUrl on every resume when online; nothing plays until attachVideoView has
        // created the player.
        if (playUrl.isNotEmpty() && NetworkMonitor.isConnected()) {
            resumePlayerIfReady()
        }
    }

    override fun onStop() {
        super.onStop()
        if (player?.isPlaying() == true) {
            player?.stop()
        }
    }

    private fun loginOrSubscribe() {
        // A logged-in user toggles focus, and the result comes back through focusLiveData into
        // onCollectChanged.
        if (UserManager.getInstance().isLogin()) {
            viewModel.toggleFocus(raceId, mVideName)
        } else {
            SportNavigator.requireLoginForCollect(this) {}
        }
    }

    /**
     * 回看地址按目标起点（秒）重新拼接后播放，否则直接按相对进度 seek
     */
    private fun seekReplayTo(currentPosition: Long) {
        val url = playUrl
        if (url.isEmpty()) return
        // A non-replay address is seeked in place, with the millisecond position clamped to be
        // non-negative.
        if (!ReplayTimeHelper.isReplayUrl(url)) {
            player?.seekTo(currentPosition.toInt().coerceIn(0, Int.MAX_VALUE))
            return
        }
        val detail = viewModel.currentDetail
        // Null means no start second can be found, so the code falls back to a plain seek.
        val targetStartSec = calcSeekPosition(currentPosition, detail)
        if (targetStartSec == null) {
            player?.seekTo(currentPosition.toInt().coerceIn(0, Int.MAX_VALUE))
            return
        }
        val newUrl = ReplayTimeHelper.replaceStartSec(url, targetStartSec)
        // If rewriting leaves the address unchanged, a plain seek is used instead of reloading.
        if (newUrl == url) {
            player?.seekTo(currentPosition.toInt().coerceAtLeast(0))
            return
        }
        playUrl = newUrl
        // The offset is the new start minus the base start; for example, a target of 1300 s over a
        // base of 1000 s gives 300, and negative results become 0.
        val offsetSec = (targetStartSec - resolveStartTime(detail)).toInt().coerceAtLeast(0)
        mBinding.playControlView.setReplayProgressOffsetSec(offsetSec)
        player?.stop()
        player?.play(newUrl)
        player?.setScaleType(VideoScaleType.MATCH_PARENT)
    }

    /**
     * The cached startTimeSec wins, then the detail's startTime converted from ms to s, then the
     * start parsed from playUrl, and otherwise 0.
     */
    private fun resolveStartTime(detail: SportVideoDetailBean?): Long {
        if (startTimeSec > 0) return startTimeSec
        return when {
            detail != null && detail.startTime > 0 -> detail.startTime / 1000
            else -> ReplayTimeHelper.parseStartSec(playUrl) ?: 0L
        }
    }

    /**
     * The detail's start in ms takes priority; otherwise the start is parsed from a replay url;
     * otherwise it is 0.
     */
    private fun updateStartTime(detail: SportVideoDetailBean?) {
        startTimeSec = if (detail != null && detail.startTime > 0) {
            detail.startTime / 1000
        } else if (ReplayTimeHelper.isReplayUrl(playUrl)) {
            ReplayTimeHelper.parseStartSec(playUrl) ?: 0L
        } else {
            0L
        }
    }

    /**
     * The target is the base start second plus the position in whole seconds. For example, with
     * start 1,000,000 ms, end 1,600,000 ms and position 700,000 ms, the target 1700 is clamped to
     * 1599, the last second of the replay. The elvis return yields null when no base start is
     * known.
     */
    private fun calcSeekPosition(currentPosition: Long, detail: SportVideoDetailBean?): Long? {
        val replayStartSec = if (detail != null && detail.startTime > 0) {
            detail.startTime / 1000
        } else {
            if (startTimeSec > 0) startTimeSec else ReplayTimeHelper.parseStartSec(playUrl) ?: return null
        }
        val targetStartSec = replayStartSec + currentPosition / 1000
        return if (detail != null && detail.startTime > 0 && detail.endTime > detail.startTime) {
            val detailStartSec = detail.startTime / 1000
            val replayDuration = (detail.endTime / 1000 - detailStartSec).coerceAtLeast(1)
            targetStartSec.coerceIn(detailStartSec, detailStartSec + replayDuration - 1)
        } else {
            // Without a valid detail range, the target is only kept at 1 or more.
            targetStartSec.coerceAtLeast(1L)
        }
    }

    /**
     * Sets the control bar offset to the url's start second minus the base start, and clears it
     * when the url is not a replay, cannot be parsed, or no base start is known.
     */
    private fun restoreReplayOffsetIfNeeded() {
        if (!ReplayTimeHelper.isReplayUrl(playUrl)) {
            mBinding.playControlView.clearReplayProgressOffset()
            return
        }
        val seekStartSec = ReplayTimeHelper.parseStartSec(playUrl)
        if (seekStartSec == null) {
            mBinding.playControlView.clearReplayProgressOffset()
            return
        }
        val baseStartSec = resolveStartTime(viewModel.currentDetail)
        if (baseStartSec <= 0) {
            mBinding.playControlView.clearReplayProgressOffset()
            return
        }
        mBinding.playControlView.setReplayProgressOffsetSec((seekStartSec - baseStartSec).toInt().coerceAtLeast(0))
    }

    /**
     * Does nothing when offline or when there is no address; otherwise it sends playUrl to the
     * player again and resets the scale type.
     */
    private fun resumePlayerIfReady() {
        if (!NetworkMonitor.isConnected()) return
        if (playUrl.isNotEmpty()) {
            player?.play(playUrl)
            player?.setScaleType(VideoScaleType.MATCH_PARENT)
        }
    }

    companion object {

        /**
         * Returns the span in ms, capped at Int.MAX_VALUE, and returns null for a missing detail,
         * non-positive times, or an end that does not come after the start.
         */
        private fun durationMs(detail: SportVideoDetailBean?): Int? {
            if (detail == null) return null
            val start = detail.startTime
            val end = detail.endTime
            if (start <= 0 || end <= 0 || end <= start) return null
            val raw = end - start
            return if (raw > Int.MAX_VALUE) Int.MAX_VALUE else raw.toInt()
        }
    }

}
