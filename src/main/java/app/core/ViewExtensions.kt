/*
 * Screen helpers for views: visibility set at once or through a fade, a scale as a focused card
 * does, and text colour, weight and trailing icon. The fades and the scale share FADE_MS. The
 * ViewExtensions object repeats some of them for callers that pass the view as an argument.
 */
package app.core

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

/** Shows the view, or hides it without keeping its space. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Fades the view in or out, then settles its visibility. */
fun View.setVisibleAnimated(visible: Boolean) {
    // Stops any fade still running, so a hide's end action cannot make the view gone after a later
    // show.
    animate().cancel()
    if (visible) {
        // Only a hidden view starts from transparent; a shown one fades on from its current alpha.
        if (!isVisible) alpha = 0f
        setVisible(true)
        animate().alpha(1f).setDuration(FADE_MS).start()
    } else if (isVisible) {
        // A view already hidden is left alone; otherwise it becomes GONE only once the fade ends.
        animate().alpha(0f).setDuration(FADE_MS).withEndAction { setVisible(false) }.start()
    }
}

/** Grows or shrinks the view to the scale, as a focused card does. */
fun View.animateScale(scale: Float) {
    animate().scaleX(scale).scaleY(scale).setDuration(FADE_MS).start()
}

fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

fun TextView.setBold(bold: Boolean) {
    // Fake bold thickens the strokes of the current font instead of switching typeface; invalidate
    // redraws the text with the new paint.
    paint.isFakeBoldText = bold
    invalidate()
}

/** Sets the trailing icon of the text. */
fun TextView.setDrawableRes(@DrawableRes drawableRes: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
}

private const val FADE_MS = 200L

/** The same helpers for callers that pass the view as an argument. */
object ViewExtensions {
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    fun isVisible(view: View): Boolean = view.isVisible

    fun isAttached(view: View): Boolean = view.isAttachedToWindow

    /**
     * A view that is not a TextView is left unchanged.
     */
    fun setTextColorRes(view: View, @ColorRes colorRes: Int) {
        (view as? TextView)?.setTextColorRes(colorRes)
    }
}
