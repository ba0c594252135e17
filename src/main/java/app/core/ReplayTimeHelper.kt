/*
 * All three functions use one pattern: starttime after ? or &, then digits, captured as the prefix
 * and the value.
 */
package app.core

/**
 * Replay addresses carry where the replay starts as a query value, starttime=<epoch seconds>
 * (the stream then runs from there to the match's end). Seeking in a replay rewrites that value.
 */
object ReplayTimeHelper {
    /**
     * Group 1 keeps the separator and key, so a replacement changes only the number.
     */
    private val START = Regex("([?&]starttime=)(\\d+)")

    fun isReplayUrl(url: String): Boolean = START.containsMatchIn(url)

    /**
     * Null when the value is absent or its digits do not fit in a Long.
     */
    fun parseStartSec(url: String): Long? = START.find(url)?.groupValues?.get(2)?.toLongOrNull()

    /** The same address starting at startSec; unchanged when it is no replay address. */
    fun replaceStartSec(url: String, startSec: Long): String =
        START.replace(url) { it.groupValues[1] + startSec }
}
