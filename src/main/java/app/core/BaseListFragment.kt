/*
 * Gives list fragments shared D-pad handling. attachListeners puts the injected clickListener and
 * a key listener on a view, and handleKey turns key-down presses into directionListener calls.
 * Subclasses override requestInitialFocus.
 */
package app.core

import android.view.KeyEvent
import android.view.View

/**
 * 列表的基类
 */
open class BaseListFragment(contentLayoutId: Int) : BaseFragment(contentLayoutId) {
    var directionListener: ((Int, Int, View?) -> Unit)? = null
    var clickListener: View.OnClickListener? = null
    var presenter: VodPresenter? = null

    /**
     * Acts only on ACTION_DOWN. Left sends (1232, 0, null) and up sends (1232, 1, view). Right is
     * consumed with no callback. Each of these returns true, so the view's default focus move is
     * skipped; other keys return false.
     */
    private fun handleKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT ->{
                    directionListener?.invoke(1232, 0,null)
                    return true
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    directionListener?.invoke(1232, 1,view)
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    return true
                }
            }
        }
        return false
    }

    open fun requestInitialFocus() {
        // 空实现，由子类继承
    }

    fun attachListeners(targetView: View?) {
        targetView?.setOnClickListener(clickListener)
        targetView?.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            handleKey(v, keyCode, event)
        })
    }
}
