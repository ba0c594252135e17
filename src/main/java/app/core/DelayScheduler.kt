package app.core

/**
 * Chosen by createMainDelay: the main dispatcher or DefaultDelayExecutor.
 */
interface DelayScheduler {
    /**
     * Schedules to resume this continuation in the specified [timeMillis] of milliseconds.
     */
    fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>)
}
