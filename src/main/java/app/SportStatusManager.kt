/*
 * Holds one process-wide loading state that starts at IDLE; start and stop only overwrite it, so
 * the last call wins, and nothing returns it to IDLE.
 */
package app

/**
 * Whether the sport home is loading: start() when a reload begins, stop() when it has ended or
 * the page has gone. The page moves focus to its button only once loading has stopped.
 */
class SportStatusManager private constructor() {
    private var state = IDLE

    fun getState(): Int = state

    fun start() {
        state = STARTED
    }

    fun stop() {
        state = STOPPED
    }

    companion object {
        const val IDLE = 0
        const val STARTED = 1
        const val STOPPED = 3

        private val instance = SportStatusManager()

        @JvmStatic
        fun get(): SportStatusManager = instance
    }
}
