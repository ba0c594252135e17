/*
 * A fun interface, so Kotlin callers can pass a lambda as the listener.
 */
package app.core

import android.view.View

/**
 * Told when a key moves focus past the edge of a row or page: keyCode is the direction
 * (View.FOCUS_LEFT, …) and view the view that had focus.
 */
fun interface BoardListener {
    fun onKeyAtTab(keyCode: Int, view: View)
}
