package app.core

import app.core.CancellableContinuation as ResumableContinuation

/**
 * Chosen by createMainDelay: the main dispatcher or DefaultDelayExecutor.
 */
interface DelayScheduler {
    /**
     * Schedules to resume this continuation in the specified [timeMillis] of milliseconds.
     */
    fun scheduleResumeAfterDelay(timeMillis: Long, continuation: ResumableContinuation<Unit>)
}
