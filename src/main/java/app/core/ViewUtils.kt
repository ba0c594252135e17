/*
 * Switches a text view between a scrolling marquee and a trailing ellipsis.
 */
package app.core

import android.text.TextUtils
import android.widget.TextView

object ViewUtils {
    /** Scrolls a long title while on (its card has focus), else ends it with an ellipsis. */
    @JvmStatic
    fun setMarquee(textView: TextView, on: Boolean) {
        textView.ellipsize = if (on) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
        textView.marqueeRepeatLimit = -1
        // A marquee scrolls only while its view is selected, so selection follows the mode; the -1
        // repeat limit keeps it scrolling without end.
        textView.isSelected = on
    }
}
