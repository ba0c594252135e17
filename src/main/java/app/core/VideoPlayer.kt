/*
 * Wraps the engine's BaseVideoView for the sport players. play checks the address before handing
 * it to the view. Every state change the view reports passes through onState, which turns it into
 * the listener's callbacks. lastState keeps the previous state, so a move to playing is told apart
 * as a first start or the end of buffering. setVideoInfo supplies the title used in the log and
 * the error text, and the live flag that getDuration reads.
 */
package app.core

import android.content.Context
import android.view.ViewGroup
import com.jx.global.engine.player.core.BaseVideoView

/**
 * The sport players' video: the player engine's view (BaseVideoView) with one listener that hears
 * its states. Each event has the two names the players implement (the live page's and the replay
 * page's); every method has an empty default.
 */
class VideoPlayer(context: Context) {

    /**
     * Each event is delivered under both of its names, one right after the other, so a player that
     * implements both hears it twice.
     */
    interface PlayerListener {
        fun onPrepared(url: String?) {}

        /** The stream failed while loading or playing (the engine's error state). */
        fun onError(what: Int, extra: Int, msg: String?) {}

        /** The address is none the engine can open. */
        fun onPlayFailed(code: Int) {}
        fun onLoadFailed(errorCode: Int) {}

        fun onStarted() {}
        fun onFirstFrame() {}
        fun onRenderStart() {}

        fun onPlayerInfo(playerInfo: PlayerInfo?) {}
        fun onInfo(info: PlayerInfo?) {}

        fun onWaiting() {}
        fun onBufferingStart() {}
        fun onBufferStart() {}
        fun onBufferingEnd() {}
        fun onBufferEnd() {}

        fun onCompletion() {}
        fun onCompete() {}

        fun onRelease() {}
        fun onReleased() {}
    }

    /**
     * Made once with the given context; attachTo moves it into whichever container shows it.
     */
    private val videoView = BaseVideoView(context)
    private var listener: PlayerListener? = null
    private var title: String? = null
    private var live = false
    /**
     * Starts idle, so an idle report before anything has played is not taken as a release.
     */
    private var lastState = BaseVideoView.STATE_IDLE

    init {
        videoView.setOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) = onState(playState)
        })
    }

    /** The match's name (for the log) and whether the stream is live, so has no end. */
    fun setVideoInfo(name: String?, live: Boolean) {
        title = name
        this.live = live
    }

    /** The container holds the video alone; its overlays are added over it again after this. */
    fun attachTo(container: ViewGroup) {
        (videoView.parent as? ViewGroup)?.removeView(videoView)
        container.removeAllViews()
        // The view has no parent by this point, since a view that already has one cannot be added;
        // this holds even when the container was its old parent.
        container.addView(videoView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setPlayerListener(listener: PlayerListener?) {
        this.listener = listener
    }

    fun play(url: String) {
        // Any earlier stream is released first, so even a rejected address stops what was playing.
        videoView.release()
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Logger.error("VideoPlayer", "$title: no stream at $url")
            listener?.onPlayFailed(ERROR_BAD_URL)
            listener?.onLoadFailed(ERROR_BAD_URL)
            return
        }
        videoView.setUrl(url)
        videoView.start()
    }

    fun stop() = videoView.release()

    fun pause() = videoView.pause()

    fun resume() = videoView.resume()

    fun isPlaying(): Boolean = videoView.isPlaying

    fun isPreparing(): Boolean = videoView.currentPlayState == BaseVideoView.STATE_PREPARING

    /**
     * Widened to the engine's Long; no check against the duration is made here.
     */
    fun seekTo(positionMs: Int) = videoView.seekTo(positionMs.toLong())

    /** In ms, capped at Int.MAX_VALUE; 0 for a live stream. */
    fun getDuration(): Int = if (live) 0 else videoView.duration.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()

    fun getCurrentPosition(): Long = videoView.currentPosition

    fun setScaleType(type: Int) = videoView.setScreenScaleType(type)

    /**
     * The listener is read once into l, so the whole event goes to one listener. The state is
     * recorded before the null check, so transitions stay correct even while no listener is set.
     */
    private fun onState(state: Int) {
        val l = listener
        val previous = lastState
        lastState = state
        if (l == null) return
        when (state) {
            BaseVideoView.STATE_PREPARED -> {
                l.onPrepared(videoView.url)
                // One PlayerInfo goes to both info callbacks. For a live stream it carries the
                // engine's duration, not getDuration's 0.
                PlayerInfo(videoView.url, videoView.duration).let { l.onPlayerInfo(it); l.onInfo(it) }
            }
            // Playing after prepared is the first start, and playing after buffering is the end of
            // buffering. Playing reached from any other state, such as after a pause, reports
            // nothing.
            BaseVideoView.STATE_PLAYING -> when (previous) {
                BaseVideoView.STATE_PREPARED -> {
                    l.onStarted(); l.onFirstFrame(); l.onRenderStart()
                }
                BaseVideoView.STATE_BUFFERING -> {
                    l.onBufferingEnd(); l.onBufferEnd()
                }
            }
            BaseVideoView.STATE_BUFFERING -> {
                l.onWaiting(); l.onBufferingStart(); l.onBufferStart()
            }
            BaseVideoView.STATE_PLAYBACK_COMPLETED -> {
                l.onCompletion(); l.onCompete()
            }
            // what carries the state constant itself, and extra is always 0.
            BaseVideoView.STATE_ERROR -> l.onError(state, 0, "$title: the stream could not be loaded")
            // Idle reached from any other state counts as a release; idle repeated is ignored.
            BaseVideoView.STATE_IDLE -> if (previous != BaseVideoView.STATE_IDLE) {
                l.onRelease(); l.onReleased()
            }
        }
    }

    companion object {
        /**
         * The code both failure callbacks receive when play turns an address down.
         */
        const val ERROR_BAD_URL = 1
    }
}

/** What the player knows of the stream once prepared. */
class PlayerInfo(val url: String, val durationMs: Long)

/** Screen scale types of the player engine's view. */
object VideoScaleType {
    /**
     * Handed unchanged to the engine's setScreenScaleType by setScaleType.
     */
    const val MATCH_PARENT = 3
}
