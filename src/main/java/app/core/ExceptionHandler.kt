package app.core

import kotlin.coroutines.CoroutineContext

/**
 * Context element that receives exceptions which were not handled elsewhere.
 */
public interface ExceptionHandler : CoroutineContext.Element {
    public fun handleException(context: CoroutineContext, exception: Throwable)

    /**
     * This key lets the handler be looked up as context[ExceptionHandler].
     */
    public companion object Key : CoroutineContext.Key<ExceptionHandler>
}
