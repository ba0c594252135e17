/*
 * Drives the replay's control bar, drawn below the inherited title, start-time and follow lines.
 * Callers wire it with setPlayControl, the optional seek callback and the total and offset
 * setters. showControl then starts a one-second ticker that repaints the progress until
 * hideControl or detach stops it. autoHide and ticker are the only work it posts, and both are
 * removed whenever the bar hides.
 */
package com.zensatro.livestream.iptv.sport.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.ProgressBar
import app.core.VideoPlayer

/**
 * The replay's control bar: the match bar and the progress of the replay.
 * The progress counts from the replay's start: the offset of a rewritten replay address plus the
 * player's position, out of the fixed total (the match's end − start) or the max time. Left and
 * Right seek by 10 s, through the replay-seek callback when set; OK toggles pause. It hides
 * itself 5 s after the last key.
 */
class SportPlayControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SportMatchBarView(context, attrs) {
    /**
     * Added after the base class's three lines, so the column reads title, start time, follow
     * state, progress, then time.
     */
    private val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
    private val time = line()
    private var player: VideoPlayer? = null
    /**
     * Gets an absolute target in ms from the replay's start. While it is unset, keys seek the
     * player directly instead.
     */
    private var onReplaySeek: ((Long) -> Unit)? = null
    /**
     * Zero means unset, and totalMs then falls back to maxTimeSec.
     */
    private var fixedTotalMs = 0
    private var maxTimeSec = 0
    /**
     * Seconds from the replay's start to the player's own position 0. positionMs adds it, and a
     * direct seek subtracts it again.
     */
    private var offsetSec = 0
    private val autoHide = Runnable { hideControl() }
    /**
     * Reposts itself every second until removed. showControl clears any earlier chain before it
     * starts one, so only one chain runs.
     */
    private val ticker = object : Runnable {
        override fun run() {
            updateProgress()
            postDelayed(this, 1000)
        }
    }

    fun setPlayControl(player: VideoPlayer) {
        this.player = player
    }

    fun setOnReplaySeekRelativeMs(callback: (Long) -> Unit) {
        onReplaySeek = callback
    }

    fun setFixedTotalDurationMs(ms: Int) {
        fixedTotalMs = ms
    }

    fun clearFixedTotalDuration() {
        fixedTotalMs = 0
    }

    fun setMaxTime(sec: Int) {
        maxTimeSec = sec
        // Repaints at once, so the new total shows even while the ticker is stopped.
        updateProgress()
    }

    fun setReplayProgressOffsetSec(sec: Int) {
        offsetSec = sec
    }

    fun clearReplayProgressOffset() {
        offsetSec = 0
    }

    /** From the replay's start, in ms. */
    fun positionMs(): Long = offsetSec * 1000L + (player?.getCurrentPosition() ?: 0L)

    /**
     * A fixed total of 5,400,000 ms takes precedence. With it cleared and a max time of 5,400 s,
     * the result is again 5,400,000. With neither set, the result is 0.
     */
    fun totalMs(): Long = if (fixedTotalMs > 0) fixedTotalMs.toLong() else maxTimeSec * 1000L

    fun showControl() {
        visibility = VISIBLE
        // Without this, each call would start another ticker chain and the bar would repaint
        // several times a second.
        removeCallbacks(ticker)
        ticker.run()
        delayAutoHide()
    }

    fun hideControl() {
        removeCallbacks(autoHide)
        removeCallbacks(ticker)
        visibility = GONE
    }

    fun delayAutoHide() {
        removeCallbacks(autoHide)
        // Only a visible bar gets a new hide; a hidden one keeps no pending hide.
        if (visibility == VISIBLE) postDelayed(autoHide, SportLiveControlView.AUTO_HIDE_MS)
    }

    fun togglePlay() {
        // Without a player the call does nothing, and the bar is not shown.
        val p = player ?: return
        if (p.isPlaying()) p.pause() else p.resume()
        showControl()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Key-up events are never consumed.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        val step = when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> -SEEK_STEP_MS
            KeyEvent.KEYCODE_DPAD_RIGHT -> SEEK_STEP_MS
            else -> {
                // Any other key brings the bar up and goes on to the page.
                if (visibility != VISIBLE) showControl()
                return false
            }
        }
        // The target is clamped to the range 0 to total minus 1 s. Example: offset 60 s, player at
        // 30,000 ms and total 95,000 ms. Right gives 100,000, which is capped to 94,000. Left from
        // a position of 5,000 gives 0. With no total known the cap is 0, so every seek lands on 0.
        val target = (positionMs() + step).coerceIn(0L, (totalMs() - 1000L).coerceAtLeast(0L))
        val seek = onReplaySeek
        // A direct seek converts the target back to the player's timeline: a target of 94,000 with
        // a 60 s offset seeks the player to 34,000.
        if (seek != null) seek(target) else player?.seekTo((target - offsetSec * 1000L).toInt())
        showControl()
        return true
    }

    private fun updateProgress() {
        val total = totalMs()
        // The shown position never passes the total, so progress never exceeds max.
        val position = positionMs().coerceAtMost(total.coerceAtLeast(0))
        // Both values are whole seconds, truncated: 90,500 ms gives progress 90, while clock
        // rounds the text up to 00:01:31.
        progress.max = (total / 1000).toInt()
        progress.progress = (position / 1000).toInt()
        time.text = SportNotStartView.clock(position) + " / " + SportNotStartView.clock(total)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops both runnables, so nothing repaints or hides a view that has left the window.
        removeCallbacks(ticker)
        removeCallbacks(autoHide)
    }

    companion object {
        const val SEEK_STEP_MS = 10_000L
    }
}
