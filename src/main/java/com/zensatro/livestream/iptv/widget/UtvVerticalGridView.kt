/*
 * Extends the leanback grid around key dispatch. Every D-pad UP or DOWN press is recorded before
 * the grid handles it, and isScrollingUp and isScrollingDown report the last one. When the grid
 * leaves an UP on its first row unhandled and a focus search finds nothing inside the grid, focus
 * moves to the tab view if one is set and visible.
 */
package com.zensatro.livestream.iptv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.ItemAlignmentFacet
import androidx.leanback.widget.VerticalGridView
import com.streamflixtv.brave.retreat.R

/**
 * The rows of a tab page: a leanback grid that remembers which way the D-pad last moved it
 * (the pages show or hide their tab bar by it) and hands UP on its first row to the tab view.
 */
open class UtvVerticalGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : VerticalGridView(context, attrs, defStyle) {

    private var tabView: View? = null
    /**
     * Stays 0 until the first vertical press, so both direction getters return false before then.
     */
    private var lastVerticalKey = 0

    fun setTabView(view: View?) {
        tabView = view
    }

    fun isScrollingUp(): Boolean = lastVerticalKey == KeyEvent.KEYCODE_DPAD_UP

    fun isScrollingDown(): Boolean = lastVerticalKey == KeyEvent.KEYCODE_DPAD_DOWN

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val code = event.keyCode
        val down = event.action == KeyEvent.ACTION_DOWN
        // Recorded before super handles the key, so anything queried during that handling already
        // sees this press; key-up events never change it.
        if (down && (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN)) lastVerticalKey = code
        val handled = super.dispatchKeyEvent(event)
        // A key the grid used, and any key-up, keep the grid's answer; only unhandled presses may
        // move focus out.
        if (handled || !down) return handled
        // Without a tab view nothing is redirected and the key stays unhandled.
        val tab = tabView ?: return false
        // UP with nothing above inside the grid goes to the tab view.
        val focused = findFocus() ?: return false
        // selectedPosition is -1 when nothing is selected, hence the <= 0 test. For every other
        // key, next stays the focused view.
        val next = if (code == KeyEvent.KEYCODE_DPAD_UP && selectedPosition <= 0) focusSearch(focused, View.FOCUS_UP) else focused
        // A null search result or a view outside the grid means focus would leave. The return
        // reports whether the visible tab view took focus. If the grid itself holds focus,
        // isAncestorOf is false for it, so any unhandled press lands here too.
        if (next == null || !isAncestorOf(next)) {
            return tab.visibility == View.VISIBLE && tab.requestFocus()
        }
        return false
    }

    private fun isAncestorOf(view: View): Boolean {
        // Starts from the parent, so a view never counts as inside itself.
        var p = view.parent
        while (p != null) {
            if (p === this) return true
            p = p.parent
        }
        return false
    }

    companion object {
        /**
         * For a row taller than the screen with a card row under its banner (a page's header): while
         * one of its cards has focus the grid aligns that card row, not the whole row, so the focused
         * card shows whole, with its title and line. Set on the row's presenter as its ItemAlignmentFacet.
         */
        @JvmField
        val CARD_ROW_ALIGNMENT = ItemAlignmentFacet().apply {
            // The first, default def applies when focus is anywhere else in the row; the second
            // applies when focus is inside the homereclist child.
            alignmentDefs = arrayOf(ItemAlignmentFacet.ItemAlignmentDef(), ItemAlignmentFacet.ItemAlignmentDef().apply {
                itemAlignmentViewId = R.id.homereclist
                itemAlignmentFocusViewId = R.id.homereclist
            })
        }
    }
}
