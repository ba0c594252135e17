package app.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

@OptIn(ExperimentalStdlibApi::class)
abstract class CoroutineDispatcher :
    AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
    /**
     * Lets context[CoroutineDispatcher] return the interceptor only when it is a
     * CoroutineDispatcher, and null otherwise.
     */
    companion object Key : AbstractCoroutineContextKey<ContinuationInterceptor, CoroutineDispatcher>(
        ContinuationInterceptor,
        { it as? CoroutineDispatcher }
    )

    /**
     * Returns `true` if the execution of the coroutine should be performed with [dispatch] method.
     */
    public open fun isDispatchNeeded(context: CoroutineContext): Boolean = true

    /**
     * Creates a [LimitedDispatcher] view of this dispatcher with the given [parallelism].
     *
     * @param parallelism Parallelism limit, must be positive.
     */
    public open fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        // A non-positive limit is checked before any LimitedDispatcher is built.
        parallelism.requirePositiveParallelism()
        return LimitedDispatcher(this, parallelism)
    }

    /**
     * Every intercepted continuation is wrapped here, which is what makes the cast in
     * releaseInterceptedContinuation hold.
     */
    public final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        DispatchedContinuation(this, continuation)

    public final override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        /*
         * Only continuations created by `interceptContinuation` are released here,
         * so they are always `DispatchedContinuation`s.
         */
        (continuation as DispatchedContinuation<*>).release()
    }

    /**
     * Dispatches a yielded [block]; by default the same as [dispatch].
     */
    public open fun dispatchYield(context: CoroutineContext, block: Runnable): Unit = dispatch(context, block)

    /**
     * Dispatches execution of a runnable [block] in the given [context].
     */
    public abstract fun dispatch(context: CoroutineContext, block: Runnable)

    /**
     * Both supertypes define get and minusKey, so Kotlin requires a choice;
     * ContinuationInterceptor's versions handle the polymorphic Key.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        super<ContinuationInterceptor>.get(key)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        super<ContinuationInterceptor>.minusKey(key)

    override fun toString(): String = "$classSimpleName@$hexAddress"
}
