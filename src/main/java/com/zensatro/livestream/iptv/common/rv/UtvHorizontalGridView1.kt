/*
 * Catches LEFT and RIGHT key-downs at the ends of a leanback row and hands them to a BoardListener
 * instead of letting the grid move focus. Every other key, and every key while no listener is set,
 * gets the normal HorizontalGridView handling.
 */
package com.zensatro.livestream.iptv.common.rv

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.HorizontalGridView
import app.core.BoardListener

/**
 * The card row of the home pages: a leanback row that tells its board listener when LEFT or RIGHT
 * would move focus past its first or last item (View.FOCUS_LEFT / FOCUS_RIGHT with the focused
 * view), and consumes that key.
 */
open class UtvHorizontalGridView1 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : HorizontalGridView(context, attrs, defStyle) {

    private var boardListener: BoardListener? = null

    fun setBoardListener(listener: BoardListener?) {
        boardListener = listener
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val listener = boardListener
        // With 5 items last is 4, so RIGHT at position 4 goes to the listener. With no adapter or
        // no items, last is -1, so RIGHT always does.
        val last = (adapter?.itemCount ?: 0) - 1
        // Only ACTION_DOWN is caught; the matching ACTION_UP still reaches super.
        if (listener != null && event.action == KeyEvent.ACTION_DOWN) {
            val focused = findFocus() ?: this
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && selectedPosition <= 0) {
                listener.onKeyAtTab(View.FOCUS_LEFT, focused)
                return true
            }
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && selectedPosition >= last) {
                listener.onKeyAtTab(View.FOCUS_RIGHT, focused)
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
