/*
 * Forwards remote-control key presses on a bound view to the holder's keyCallback. bindListeners
 * installs clickListener and a key listener that calls handleKey. handleKey acts only on key-down.
 */
package app.core

import android.view.KeyEvent
import android.view.View

/**
 * 支持遥控器/tv 焦点模式下的按键操作
 */
open class KeyNavigationHolder(layoutId: Int) : BaseViewHolder(layoutId) {
    companion object {
        fun handleKey(holder: KeyNavigationHolder, v: View?, keyCode: Int, event: KeyEvent): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // Up passes event 1232 with type 1 and the view. Left passes 1232 with
                        // type 0 and no view. Right is consumed without any callback.
                        holder.keyCallback?.invoke(1232, 1, v)
                        return true
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        holder.keyCallback?.invoke(1232, 0, null)
                        return true
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        return true
                    }
                }
            }
            // Key-up events and all other keys return false, so the view's default handling still
            // runs.
            return false
        }
    }

    var keyCallback: ((eventType: Int, type: Int, v: View?) -> Unit)? = null
    var clickListener: View.OnClickListener? = null

    var navigationState: LocalPlayHistoryViewModel? = null

    open fun onAttached() {

    }

    open fun onDetached() {

    }

    fun bindListeners(v: View?) {
        v?.setOnClickListener(clickListener)
        v?.setOnKeyListener { v, keyCode, event ->
            handleKey(this@KeyNavigationHolder, v, keyCode, event)
        }
    }
}
