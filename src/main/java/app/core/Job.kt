/*
 * Declares a job contract as a coroutine context element, looked up through its companion Key. It
 * declares members to start the job, check whether it is active, cancel it, read its cancellation
 * exception, register completion handlers and attach child jobs. It has no behaviour of its own.
 * Implementations decide what these members do and in what order they take effect.
 */
@file:Suppress("DEPRECATION_ERROR")

package app.core

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.ChildJob
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
public interface Job : CoroutineContext.Element {
    /**
     * Key for [Job] instance in the coroutine context.
     */
    public companion object Key : CoroutineContext.Key<Job>

    public val isActive: Boolean

    public fun start(): Boolean

    public fun getCancellationException(): CancellationException

    public fun invokeOnCompletion(
        onCancelling: Boolean = false,
        invokeImmediately: Boolean = true,
        handler: (Throwable?) -> Unit
    ): DisposableHandle

    public fun cancel(cause: CancellationException? = null)

    public fun attachChild(child: ChildJob): ChildHandle
}
