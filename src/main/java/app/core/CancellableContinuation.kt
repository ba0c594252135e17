/*
 * Continuation contract that adds an active flag, cancellation handlers and resuming on a given
 * dispatcher. It also has a two-step resume where tryResume returns a token that completeResume
 * receives.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher

/**
 * 可取消的续体。
 */
interface CancellableContinuation<T> : Continuation<T> {
    val isActive: Boolean

    fun invokeOnCancellation(handler: (Throwable?) -> Unit)

    fun resume(value: T, onCancellation: (Throwable) -> Unit)

    fun resumeOn(dispatcher: CoroutineDispatcher, value: T)

    fun tryResume(value: T, idempotent: Any?, onCancellation: (Throwable) -> Unit): Any?

    fun completeResume(token: Any)
}
