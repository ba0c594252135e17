/*
 * Builds the sport players' overlays in code, each as a centred column whose lines the base
 * class's line() appends in call order. The not-started view counts down on the monotonic clock
 * and fires its callback once. The match bar holds the title, start time and follow state, and
 * both control bars extend it. The live bar hides after AUTO_HIDE_MS, a delay the replay bar
 * reuses. The membership and no-address views each show a fixed message.
 */
package com.zensatro.livestream.iptv.sport.widget

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.core.TimeFormatUtils
import com.zensatro.livestream.iptv.sport.R
import com.zensatro.livestream.iptv.sport.bean.SportVideoDetailBean

/** Base of the sport players' overlays: a column of white text lines over a dark backing. */
open class SportOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // An ARGB colour with alpha 0xB3, which gives a translucent black.
        setBackgroundColor(0xB3000000.toInt())
        // 24 dp converted to pixels: at density 2.0 this is 48 px on every side.
        val pad = (24 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    /**
     * Each call adds a new line at the bottom of this column. A base class's lines come first,
     * because its initializers run before a subclass's do.
     */
    protected fun line(sizeSp: Float = 20f): TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = sizeSp
        gravity = Gravity.CENTER
        this@SportOverlayView.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    protected fun TextView.showCollect(collected: Boolean) {
        setText(if (collected) R.string.sport_collected else R.string.sport_collect)
    }

    open fun show() {
        visibility = VISIBLE
    }

    open fun hide() {
        visibility = GONE
    }
}

/**
 * A match that has not started: a countdown to its start, by the server's time of the detail
 * (timeStamp), then the end callback.
 */
class SportNotStartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SportOverlayView(context, attrs) {
    private val countdown = line(28f)
    private val collect = line()
    /**
     * A deadline on the elapsedRealtime clock, which changing the device's wall clock does not
     * move.
     */
    private var endAt = 0L
    private var timeEndCallback: (() -> Unit)? = null
    private val tick = object : Runnable {
        override fun run() {
            val left = endAt - SystemClock.elapsedRealtime()
            // The callback fires once and the chain ends here. If no callback is set, the last
            // countdown text stays on screen.
            if (left <= 0) {
                timeEndCallback?.invoke()
                return
            }
            countdown.text = context.getString(R.string.sport_not_started) + " " + clock(left)
            postDelayed(this, 1000)
        }
    }

    fun setTimeEndCallback(callback: () -> Unit) {
        timeEndCallback = callback
    }

    /** Both in ms: the match's start and the server's time now. */
    fun setTime(start: Long, timeStamp: Long) {
        // Turns the server's gap into a local deadline: start 1,000,000 with timeStamp 880,000
        // gives 120,000 ms from now. A match already started fires the callback on the first tick,
        // and no text is set.
        endAt = SystemClock.elapsedRealtime() + (start - timeStamp)
        // Removing the pending tick first keeps a repeated setTime to a single countdown.
        removeCallbacks(tick)
        tick.run()
    }

    fun setCollectStatus(collected: Boolean) = collect.showCollect(collected)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(tick)
    }

    companion object {
        /** 3,725,000 ms → "01:02:05". */
        fun clock(ms: Long): String {
            // Rounds up to whole seconds, so 1 ms shows 00:00:01 and 0 shows 00:00:00. Hours do
            // not wrap, so 100 h prints 100:00:00.
            val s = (ms + 999) / 1000
            return "%02d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60)
        }
    }
}

/** A player's bar of match facts: title, start time, follow state. */
open class SportMatchBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SportOverlayView(context, attrs) {
    private val title = line(24f)
    private val info = line()
    private val collect = line()

    fun setTitle(text: String?) {
        title.text = text
    }

    fun setTeamInfo(detail: SportVideoDetailBean) {
        // Only the start time is shown, in the MM-dd HH:mm pattern.
        info.text = TimeFormatUtils.format("MM-dd HH:mm", detail.startTime)
    }

    fun setCollectStatus(collected: Boolean) = collect.showCollect(collected)
}

/** The live player's control bar; it hides itself 5 s after it shows. */
class SportLiveControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SportMatchBarView(context, attrs) {
    private val autoHide = Runnable { hide() }

    /**
     * Each show restarts the full 5 s delay.
     */
    override fun show() {
        super.show()
        removeCallbacks(autoHide)
        postDelayed(autoHide, AUTO_HIDE_MS)
    }

    override fun hide() {
        // Removing the pending hide means a hide from outside leaves nothing to fire later.
        removeCallbacks(autoHide)
        super.hide()
    }

    companion object {
        /**
         * SportPlayControlView.delayAutoHide uses this delay too.
         */
        const val AUTO_HIDE_MS = 5000L
    }
}

/** Shown in place of the match when the sport membership is missing; OK opens the purchase. */
class SportNeedVipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SportOverlayView(context, attrs) {
    init {
        line(24f).setText(R.string.sport_need_vip)
    }
}

/** A replay without an address yet, with the follow state. */
class SportNoUrlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SportOverlayView(context, attrs) {
    private val collect: TextView

    /**
     * The message line is added before collect is assigned, so the follow state sits below it.
     */
    init {
        line(24f).setText(R.string.sport_no_url)
        collect = line()
    }

    fun setCollectStatus(collected: Boolean) = collect.showCollect(collected)
}
