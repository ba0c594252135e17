package app.core

/**
 * A captured group's value and range.
 */

data class MatchGroup(
        val value: String,
        val range: IntRange
)
