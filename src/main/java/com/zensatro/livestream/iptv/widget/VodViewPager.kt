/*
 * Turns off the pager's own key handling: executeKeyEvent reports every key as unhandled, so arrow
 * and tab keys fall through to normal focus search.
 */
package com.zensatro.livestream.iptv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.viewpager.widget.ViewPager

/**
 * The pager of the home tabs. The tab list chooses the page, so the D-pad never pages it: keys
 * only move focus among the page's views.
 */
class VodViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    override fun executeKeyEvent(event: KeyEvent): Boolean = false
}
