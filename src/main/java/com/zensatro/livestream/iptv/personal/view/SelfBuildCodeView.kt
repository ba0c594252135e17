/*
 * Keeps the typed code in text and mirrors it into six boxes, one character per box; every change
 * goes through update, which redraws all the boxes and then calls the listener.
 */
package com.zensatro.livestream.iptv.personal.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ScreenScaler
import com.zensatro.livestream.iptv.personal.R

/**
 * The 6-digit code field of the self-built import page: one box per digit, filled from the left.
 * The listener hears the whole code after each change.
 */
class SelfBuildCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var text: String = ""
        private set
    private var listener: ((String?) -> Unit)? = null
    private val boxes = List(LENGTH) {
        TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 28f
            setTextColor(context.getColor(R.color.white_80))
            setBackgroundResource(R.drawable.bg_self_build_code_box)
            // The boxes are square, with the side scaled from 80, and a gap of a quarter of that
            // side after each box.
            val size = ScreenScaler.getInstance().scaleWidth(80)
            addView(this, LayoutParams(size, size).apply { marginEnd = size / 4 })
        }
    }

    fun setTextChangeListener(listener: (String?) -> Unit) {
        this.listener = listener
    }

    /** Appends a digit; a full code takes no more. */
    fun setNum(num: String) {
        if (text.length < LENGTH) update(text + num)
    }

    fun deleteLast() {
        // Deleting from an empty code does nothing and calls no listener.
        if (text.isNotEmpty()) update(text.dropLast(1))
    }

    fun reset() = update("")

    private fun update(code: String) {
        text = code
        // Boxes past the code's length get empty text; for code "12", boxes 0 and 1 show 1 and 2,
        // and boxes 2 to 5 are blank.
        boxes.forEachIndexed { i, box -> box.text = code.getOrNull(i)?.toString().orEmpty() }
        listener?.invoke(code)
    }

    private companion object {
        const val LENGTH = 6
    }
}
