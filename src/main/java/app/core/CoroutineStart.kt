package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Creates the coroutine with the given [receiver] and resumes it at once through its interceptor.
 */
fun <R, T> (suspend R.() -> T).startCoroutine(receiver: R, completion: Continuation<T>) {
    // Resuming through intercepted() lets the context's interceptor dispatch the first step.
    // Resuming with Unit starts the body.
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeWith(Result.success(Unit))
}
