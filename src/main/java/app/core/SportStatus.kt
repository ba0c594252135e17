package app.core

/**
 * A match's state as the sport backend sends it in `status`. The backend works it out from the
 * match times and its own clock.
 */
class SportStatus private constructor() {
    fun notStarted(): Int = NOT_STARTED

    fun live(): Int = LIVE

    fun ended(): Int = ENDED

    companion object SportStatusHolder {
        /** A bean that came without a status; no page opens for it. */
        private const val UNKNOWN = 0
        private const val NOT_STARTED = 1
        private const val LIVE = 2
        private const val ENDED = 3

        @JvmStatic
        val holder = SportStatus()

        val liveStatus: Int get() = LIVE

        @JvmStatic
        fun defaultStatus(): Int = UNKNOWN

        fun notStarted(): Int = NOT_STARTED
    }
}
