package app.core

import kotlinx.coroutines.Job
import kotlin.coroutines.Continuation

internal val UNDEFINED: Symbol = Symbol("UNDEFINED")

@JvmField
internal val REUSABLE_CLAIMED: Symbol = Symbol("REUSABLE_CLAIMED")

/**
 * Resumes the continuation in cancellable mode: dispatches it when the dispatcher requires it,
 * otherwise resumes it directly on the thread-local unconfined event loop.
 */
internal fun <T> Continuation<T>.resumeCancellableWith(
    result: Result<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    if (this is DispatchedContinuation) {
        val state = result.toState(onCancellation)
        if (dispatcher.isDispatchNeeded(context)) {
            // State and mode are set before dispatch because the dispatched run reads them.
            _state = state
            resumeMode = 1 // cancellable mode
            dispatcher.dispatch(context, this)
        } else {
            val eventLoop = ThreadLocalEventLoop.eventLoop
            // Queuing keeps nested unconfined resumes from growing the stack.
            if (eventLoop.isUnconfinedLoopActive) {
                // An unconfined loop is already running on this thread: queue instead of nesting
                _state = state
                resumeMode = 1 // cancellable mode
                eventLoop.dispatchUnconfined(this)
            } else {
                // Marks the loop active for unconfined work, so resumes made during this call are
                // queued; the finally block must undo it.
                eventLoop.incrementUseCount(true)
                try {
                    // A cancelled job resumes the continuation with its cancellation exception
                    val job = context[Job]
                    val cancelled = if (job != null && !job.isActive) {
                        val cause = job.getCancellationException()
                        // Lets onCancellation handle the value that will not be delivered.
                        cancelCompletedResult(state, cause)
                        resumeWith(Result.failure(cause))
                        true
                    } else {
                        false
                    }
                    if (!cancelled) {
                        // Resume directly within the continuation's thread context
                        val originalContinuation = continuation
                        val elementCount = countOrElement
                        val continuationContext = originalContinuation.context
                        // The continuation's thread context is installed for the resume and
                        // restored afterwards, unless the undispatched completion takes over
                        // restoring it.
                        val oldValue = updateThreadContext(continuationContext, elementCount)
                        val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
                            originalContinuation.updateUndispatchedCompletion(continuationContext, oldValue)
                        } else {
                            null
                        }
                        try {
                            continuation.resumeWith(result)
                        } finally {
                            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                                restoreThreadContext(continuationContext, oldValue)
                            }
                        }
                    }
                    // Drains tasks queued during the resume before returning.
                    while (eventLoop.processUnconfinedEvent()) {}
                } catch (e: Throwable) {
                    // Failures go to handleFatalException instead of reaching the caller.
                    handleFatalException(e, null)
                } finally {
                    eventLoop.decrementUseCount(true)
                }
            }
        }
    } else {
        resumeWith(result)
    }
}

/**
 * Runs the continuation with [Unit] on the thread-local unconfined event loop.
 * Returns true when it was only queued because the loop is already active.
 */
internal fun DispatchedContinuation<Unit>.yieldToEventLoop(): Boolean {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    // Nothing queued means nothing to yield to; the continuation is not run and false is returned.
    if (eventLoop.isUnconfinedQueueEmpty) {
        return false
    }
    // Already inside the loop: queue this and let the running loop execute it.
    if (eventLoop.isUnconfinedLoopActive) {
        _state = Unit
        resumeMode = 1 // cancellable mode
        eventLoop.dispatchUnconfined(this)
        return true
    }
    eventLoop.incrementUseCount(true)
    try {
        // Runs this continuation, then every task queued meanwhile.
        run()
        while (eventLoop.processUnconfinedEvent()) {}
    } catch (e: Throwable) {
        handleFatalException(e, null)
    } finally {
        eventLoop.decrementUseCount(true)
    }
    return false
}
