/*
 * One shared instance reads the system display metrics on every call and scales design pixels:
 * widths and text by width/1920, heights by height/1080, and dp by density. scaleView applies this
 * to a view's layout params and padding in place, then sets the params back so the view lays out
 * again.
 */
package app.core

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

/**
 * Scales sizes from the 1920x1080 design to the screen: widths by the screen's width ratio, heights
 * by its height ratio. The screen is read on each call, so a changed display is followed.
 */
class ScreenScaler private constructor() {

    /**
     * Resources.getSystem gives the whole display's metrics, not those of a window or of a
     * context's configuration.
     */
    private val metrics get() = Resources.getSystem().displayMetrics

    /** The width ratio of the screen to the design. */
    val factor: Float get() = metrics.widthPixels / DESIGN_WIDTH

    val screenHeight: Int get() = metrics.heightPixels

    fun scale(px: Int): Int = scaleWidth(px)

    /**
     * Example: on a screen 1280 wide, factor is 2/3, so 96 becomes 64.
     */
    fun scaleWidth(px: Int): Int = Math.round(px * factor)

    /**
     * Multiplies before dividing: on a screen 720 tall, 60 becomes 40.
     */
    fun scaleHeight(px: Int): Int = Math.round(px * metrics.heightPixels / DESIGN_HEIGHT)

    fun scaleTextSize(size: Float): Float = size * factor

    /**
     * With density 2.0, 10 dp becomes 20 px.
     */
    fun dpToPx(dp: Int): Int = Math.round(dp * metrics.density)

    /** Start offset of the home rows: where the focused card sits from the row's start. */
    fun startOffset(): Int = scaleWidth(START_OFFSET)

    /** Scales a view's size, margins and padding once, from design pixels. */
    fun scaleView(view: View) {
        view.layoutParams?.let { lp ->
            if (lp.width > 0) lp.width = scaleWidth(lp.width)
            // Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 pass
            // through unchanged.
            if (lp.height > 0) lp.height = scaleHeight(lp.height)
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.setMargins(scaleWidth(lp.leftMargin), scaleHeight(lp.topMargin),
                    scaleWidth(lp.rightMargin), scaleHeight(lp.bottomMargin))
            }
            // Setting the same params object again makes the view request a new layout. Calling
            // scaleView twice on one view scales it twice.
            view.layoutParams = lp
        }
        view.setPadding(scaleWidth(view.paddingLeft), scaleHeight(view.paddingTop),
            scaleWidth(view.paddingRight), scaleHeight(view.paddingBottom))
    }

    /**
     * The width is applied as given, without scaling.
     */
    fun setWidth(view: View, width: Int) {
        view.layoutParams?.let {
            it.width = width
            view.layoutParams = it
        }
    }

    companion object {
        private const val DESIGN_WIDTH = 1920f
        private const val DESIGN_HEIGHT = 1080f
        private const val START_OFFSET = 96
        private val instance = ScreenScaler()

        @JvmStatic
        fun getInstance(): ScreenScaler = instance
    }
}
