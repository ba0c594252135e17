package com.zensatro.livestream.iptv.player.base

import androidx.annotation.LayoutRes
import app.core.AgentViewModel
import app.core.ApiClient
import app.core.LoginGuide
import app.core.PlayerState
import app.core.UserManager
import com.jx.global.engine.player.core.BaseVideoView
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.player.vod.VodControllerContainer

/**
 * Base of the title player screens: the engine's view (controller) under the screen's controller
 * layer, whose events (episode, line, feedback, collect, replay) reach onControllerEvent; the
 * data load once the views are set up; collecting; the title paused while another screen is in
 * front; the player released with the screen.
 */
abstract class BaseVodPlayerActivity(@LayoutRes layoutId: Int) : BaseKtActivity(layoutId) {
    abstract val pageKeyValue: String
    abstract val contentName: String?
    abstract val contentLabel: String?
    abstract val playerViewModel: AgentViewModel
    abstract val customLabel2: String?
    abstract val vodId: Long
    abstract val tabTitle: String
    abstract val playerViewController: VodControllerContainer

    lateinit var controller: BaseVideoView

    /** The looping clip shown while a title loads. */
    val loadingVideoUrl: String
        get() = ApiClient.url("media/loading.mp4")

    override fun initView() {
        openScreens++
        setPageName(pageKeyValue)
        PlayerState.loadSeekOnceTime()
        playerViewController.setOnControllerEvent { event, data, fromUser -> onControllerEvent(event, data, fromUser) }
    }

    override fun initData() {
        loadData()
    }

    open fun loadData() {}

    open fun onControllerEvent(event: Int, data: Any?, fromUser: Boolean) {}

    /** Stops the title and clears the controller's state, ready for another line or episode. */
    fun resetPlayer() {
        controller.release()
        playerViewController.setPlayState(BaseVideoView.STATE_IDLE)
    }

    /** Collecting needs a signed-in user; others get the login guide. */
    fun onCollectClick() {
        if (!UserManager.getInstance().isLogin) {
            LoginGuide.show(pageKeyValue, "收藏", this)
            return
        }
        playerViewModel.toggleFavorite()
    }

    fun updateFavoriteState(favorite: Boolean) {
        playerViewController.setFavorite(favorite)
    }

    /** The title this screen paused on leaving the foreground, which plays on when it returns. */
    private var pausedInBackground = false

    override fun onPause() {
        super.onPause()
        pausedInBackground = ::controller.isInitialized && controller.isPlaying
        if (pausedInBackground) controller.pause()
    }

    override fun onResume() {
        super.onResume()
        // The shared state follows the screen in front: back from a related title, it is this one's line again.
        playerViewModel.getCurrentVideo()?.let { PlayerState.setCurrentVideo(it) }
        if (pausedInBackground) controller.resume()
        pausedInBackground = false
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::controller.isInitialized) controller.release()
        // PlayerState is shared: a related title's screen closing leaves it to the screen under it.
        if (--openScreens == 0) PlayerState.reset()
    }

    private companion object {
        /** Player screens created and not yet destroyed. */
        var openScreens = 0
    }
}
