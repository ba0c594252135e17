package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Continuation that caches the continuation returned by its context's interceptor.
 */
abstract class InterceptedContinuation : BaseContinuation {
    /**
     * Transient, so the cached continuation is left out when this object is serialized.
     */
    @Transient
    private var intercepted: Continuation<Any?>? = null
    private val _context: CoroutineContext?

    constructor(continuation: Continuation<Any?>?) : this(continuation, continuation?.context)

    constructor(continuation: Continuation<Any?>?, context: CoroutineContext?) : super(continuation) {
        _context = context
    }

    /**
     * Throws NullPointerException if this was built with a null context.
     */
    override val context: CoroutineContext
        get() = _context!!

    fun intercepted(): Continuation<Any?> {
        // The interceptor is asked once. Its result, or this when there is none, is cached for
        // later calls.
        return intercepted ?: (context[ContinuationInterceptor]?.interceptContinuation(this)
                ?: this).also { intercepted = it }
    }

    public override fun releaseIntercepted() {
        val intercepted = intercepted
        // Only a continuation wrapped by an interceptor is handed back to it. Afterwards the cache
        // holds CompletedContinuation, and intercepted() returns that.
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = CompletedContinuation
    }
}
