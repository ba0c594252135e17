package com.zensatro.livestream.iptv.common.ad

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.core.AdManager
import app.core.ImageLoader
import com.zensatro.livestream.iptv.common.model.bean.UtvAdCreative
import com.zensatro.livestream.iptv.common.model.bean.UtvAdSlot

/**
 * The player's ad layer: a short ad between stretches of a title (counts down its slot's duration,
 * skippable when the slot allows, then hands back through the callback) and the pause ad (until
 * playing goes on, or a key).
 */
class UtvPlayerAdOverlay(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    enum class Mode { NONE, SHORT_VIDEO, PAUSE }

    var mode = Mode.NONE
        private set
    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    private val countdown = TextView(context).apply {
        textSize = 22f
        setTextColor(0xFFFFFFFF.toInt())
        setBackgroundColor(0x99000000.toInt())
        setPadding(20, 10, 20, 10)
    }
    private var callback: (() -> Unit)? = null
    private var slot: UtvAdSlot? = null
    private var remaining = 0
    private val tick = object : Runnable {
        override fun run() {
            remaining--
            if (remaining <= 0) {
                finishShortVideo()
            } else {
                showCountdown()
                postDelayed(this, 1000L)
            }
        }
    }

    init {
        visibility = GONE
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(countdown, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    /** Called when a short ad ends and the title should go on. */
    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    fun isAdShowing() = mode != Mode.NONE

    fun isShortVideoShowing() = mode == Mode.SHORT_VIDEO

    fun showShortVideo(slot: UtvAdSlot, creative: UtvAdCreative) {
        show(Mode.SHORT_VIDEO, slot, creative)
        remaining = AdManager.getBoundedShortVideoDuration(slot).coerceAtLeast(1)
        showCountdown()
        postDelayed(tick, 1000L)
    }

    fun showPauseAd(slot: UtvAdSlot, creative: UtvAdCreative) {
        show(Mode.PAUSE, slot, creative)
        countdown.visibility = GONE
    }

    private fun show(mode: Mode, slot: UtvAdSlot, creative: UtvAdCreative) {
        removeCallbacks(tick)
        this.mode = mode
        this.slot = slot
        AdManager.markShown(creative.slotKey ?: "", creative)
        ImageLoader.load(context, AdManager.getFirstImage(creative), image)
        visibility = VISIBLE
    }

    private fun showCountdown() {
        countdown.visibility = VISIBLE
        val skippable = slot?.skippable == true && (slot?.duration ?: 0) - remaining >= (slot?.skipAfter ?: 0)
        countdown.text = if (skippable) "$remaining  OK键跳过" else "$remaining"
    }

    private fun finishShortVideo() {
        dismiss()
        callback?.invoke()
    }

    /** Hides whatever ad shows; a short ad ended this way does not call back. */
    fun dismiss() {
        removeCallbacks(tick)
        mode = Mode.NONE
        visibility = GONE
    }

    fun release() {
        dismiss()
        image.setImageDrawable(null)
    }

    /** A pause ad goes at any key; a short ad takes keys, and OK skips it once it may be skipped. */
    fun handleKeyEvent(event: KeyEvent): Boolean {
        if (mode == Mode.PAUSE) {
            dismiss()
            return false
        }
        val skippable = slot?.skippable == true && (slot?.duration ?: 0) - remaining >= (slot?.skipAfter ?: 0)
        if (skippable && (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            finishShortVideo()
        }
        return true
    }
}
