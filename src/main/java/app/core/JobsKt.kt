/*
 * Helpers that create a Job and cancel, check or query the Job held in a coroutine context. A
 * context with no Job is treated as inactive: cancel does nothing, ensureActive never throws and
 * isActive is false.
 */
package app.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.Job as CoroutineJob
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

fun createJob(parent: CoroutineJob? = null): CompletableJob = Job(parent)

fun CoroutineContext.cancel(cause: CancellationException? = null) {
    get(CoroutineJob)?.cancel(cause)
}

fun CoroutineContext.ensureActive() {
    get(CoroutineJob)?.ensureActive()
}

@OptIn(InternalCoroutinesApi::class)
fun CoroutineJob.ensureActive() {
    if (!isActive) throw getCancellationException()
}

val CoroutineContext.isActive: Boolean
    get() = get(CoroutineJob)?.isActive == true
