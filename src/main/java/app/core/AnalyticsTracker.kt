/*
 * Writes each event to the log under one tag: the name alone when parameters are null or empty,
 * else followed by the map's text form.
 */
package app.core

/**
 * Reports user events. The code names no analytics service, so each event goes to the app's log,
 * with its parameters.
 */
object AnalyticsTracker {
    private const val TAG = "Analytics"

    @JvmStatic
    fun track(event: String, params: Map<*, *>?) {
        Logger.info(TAG, if (params.isNullOrEmpty()) event else "$event $params")
    }

    /** An event with a single value. */
    @JvmStatic
    fun track(event: String, value: String?) {
        // A null value is written as the text null.
        Logger.info(TAG, "$event $value")
    }
}
