package app.core

import java.util.concurrent.CancellationException

fun createJob(parent: CoroutineJob? = null): CompletableCoroutineJob = CoroutineJobImpl(parent)

/**
 * Does nothing when the context has no job.
 */
fun ContextElement.cancel(cause: CancellationException? = null) {
    get(CoroutineJob)?.cancel(cause)
}

fun ContextElement.ensureActive() {
    get(CoroutineJob)?.ensureActive()
}

fun CoroutineJob.ensureActive() {
    // The cancellation exception carries the job's cause to the caller.
    if (!isActive) throw getCancellationException()
}

/**
 * False when the context has no job.
 */
val ContextElement.isActive: Boolean
    get() = get(CoroutineJob)?.isActive == true
