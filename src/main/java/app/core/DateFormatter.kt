/*
 * Builds a new SimpleDateFormat on each call, so calls share no formatter state; the date uses the
 * device's default time zone.
 */
package app.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates as the account pages show them: yyyy-MM-dd from epoch milliseconds. */
object DateFormatter {
    @JvmStatic
    fun format(timeMs: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(timeMs))
}
