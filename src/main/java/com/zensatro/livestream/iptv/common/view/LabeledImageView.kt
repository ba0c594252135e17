/*
 * Draws the view's contentDescription as centred text over the normal image, sized from the view's
 * height and coloured by whether the parent view has focus.
 */
package com.zensatro.livestream.iptv.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

/**
 * An icon with its word (contentDescription) drawn over it, for a placeholder icon that is one plain shape
 * (the number keyboard's delete key): dark on the light shape of an unfocused key, light on the dark one
 * of the focused key.
 */
class LabeledImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val word = contentDescription ?: return
        // Text height is half the view height, set on every draw so that a resize takes effect.
        paint.textSize = height * 0.5f
        paint.color = if ((parent as? View)?.isFocused == true) Color.WHITE else Color.BLACK
        // The baseline centres the glyphs vertically because ascent is negative; for height 100,
        // ascent -40 and descent 10 the baseline is (100 + 40 - 10) / 2 = 65.
        canvas.drawText(word.toString(), width / 2f, (height - paint.ascent() - paint.descent()) / 2f, paint)
    }
}
