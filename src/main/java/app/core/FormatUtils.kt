/*
 * Turns a millisecond count into clock text for the player.
 */
package app.core

/**
 * Text forms of player values.
 */
object FormatUtils {
    /** 125000 ms gives "02:05"; an hour or more "1:02:05". */
    @JvmStatic
    fun formatDuration(ms: Long): String {
        // Whole seconds, rounded down; a negative count clamps to 0 and gives "00:00".
        val total = (ms / 1000).coerceAtLeast(0)
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }
}
