/*
 * Draws a row of rounded dots whose size comes from the view's height, with the current dot three
 * times as wide. setTotalIndex and setCurrentIndex only store a number and ask for a redraw;
 * setTotalIndex also requests layout because the row's length changes.
 */
package com.zensatro.livestream.iptv.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The banner's page dots: one dot per banner, the current one white and wider, the others dim.
 */
class Indicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var total = 0
    private var current = 0

    fun setTotalIndex(count: Int) {
        total = count
        requestLayout()
        invalidate()
    }

    fun setCurrentIndex(index: Int) {
        current = index
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val dot = height.toFloat()
        var x = 0f
        for (i in 0 until total) {
            // With height 10 and four dots, current first: widths 30, 10, 10, 10 with a 10 gap
            // after each, so drawing spans 90. An index outside 0 until total leaves every dot
            // narrow and dim.
            val w = if (i == current) dot * 3 else dot
            paint.color = if (i == current) Color.WHITE else 0x66FFFFFF
            canvas.drawRoundRect(x, 0f, x + w, dot, dot / 2, dot / 2, paint)
            x += w + dot
        }
    }
}
