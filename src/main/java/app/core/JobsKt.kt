package app.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableJob as CompletableCoroutineJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.Job as CoroutineJob
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext as ContextElement

fun createJob(parent: CoroutineJob? = null): CompletableCoroutineJob = Job(parent)

/**
 * Does nothing when the context has no job.
 */
fun ContextElement.cancel(cause: CancellationException? = null) {
    get(CoroutineJob)?.cancel(cause)
}

fun ContextElement.ensureActive() {
    get(CoroutineJob)?.ensureActive()
}

@OptIn(InternalCoroutinesApi::class)
fun CoroutineJob.ensureActive() {
    // The cancellation exception carries the job's cause to the caller.
    if (!isActive) throw getCancellationException()
}

/**
 * False when the context has no job.
 */
val ContextElement.isActive: Boolean
    get() = get(CoroutineJob)?.isActive == true
