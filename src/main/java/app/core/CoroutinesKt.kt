package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

// Resumes the completion with the failure, then rethrows it.
fun resumeWithException(completion: Continuation<*>, e: Throwable) {
    completion.resumeWith(Result.failure(e))
    throw e
}

/**
 * Resumes the continuation through its dispatcher; anything thrown during the start fails
 * fatalCompletion and is rethrown.
 */
fun startCancellable(completion: Continuation<Unit>, fatalCompletion: Continuation<*>) {
    try {
        completion.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(fatalCompletion, e)
    }
}

fun <R, T> startCancellableWith(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((Throwable) -> Unit)? = null
) {
    try {
        // The coroutine is created unintercepted, then wrapped so its first step runs on the
        // context's dispatcher.
        block.createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}
