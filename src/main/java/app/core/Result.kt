/*
 * Converts between Result values and raw completion objects. Failures map to and from
 * CompletedExceptionally. Successes pass through as the bare value.
 */
package app.core

import kotlin.coroutines.Continuation

/*
 * Helpers converting between `Result` values and completion states
 */

@Suppress("UNCHECKED_CAST")
internal fun <T> resumeResult(result: Any?, continuation: Continuation<T>): Result<T> = if (result is CompletedExceptionally) {
    Result.failure(result.cause)
} else {
    Result.success(result as T)
}


internal fun <T> Result<T>.toCompletionResult(caller: CancellableContinuation<*>): Any? =
        fold(
            { it },
            { CompletedExceptionally(it) }
        )

/**
 * A success is wrapped in CompletedWithCancellation only when a handler is given. Failures ignore
 * the handler.
 */
internal fun <T> Result<T>.toCompletionResultWithHandler(onCancellation: ((cause: Throwable) -> Unit)? = null): Any? =
        fold(
            { if (onCancellation != null) CompletedWithCancellation(it, onCancellation) else it },
            { CompletedExceptionally(it) }
        )
