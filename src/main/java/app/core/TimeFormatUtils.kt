package app.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatUtils {
    /** The time in milliseconds in the pattern (SimpleDateFormat), in the device's zone. */
    @JvmStatic
    fun format(pattern: String, timeMs: Long): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMs))
}
