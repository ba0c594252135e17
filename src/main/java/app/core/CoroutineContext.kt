package app.core

/**
 * Persistent context for the coroutine.
 */
public interface CoroutineContext {
    /**
     * Returns the element with the given [key] from this context or `null`.
     */
    public operator fun <E : Element> get(key: Key<E>): E?

    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * from left to right to current accumulator value and each element of this context.
     */
    public fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * Returns a context containing elements from this context and elements from  other [context].
     * The elements from this context with the same key as in the other one are dropped.
     */
    public operator fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyContext) this else context.fold(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            // When the incoming key was the only entry, the new element alone replaces it, with no
            // combined wrapper.
            if (removed === EmptyContext) element else {
                // keep the interceptor last in the context
                val interceptor = removed[ContinuationInterceptor.Key]
                // Without an interceptor the element is appended on the right, so later additions
                // sit further right.
                if (interceptor == null) CombinedContext(removed, element) else {
                    // Example: (A, I) plus B gives left = A and the result ((A, B), I), so the
                    // interceptor stays rightmost.
                    val left = removed.minusKey(ContinuationInterceptor.Key)
                    if (left === EmptyContext) CombinedContext(element, interceptor) else
                        CombinedContext(CombinedContext(left, element), interceptor)
                }
            }
        }

    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified [key].
     */
    public fun minusKey(key: Key<*>): CoroutineContext

    /**
     * Key for the elements of [CoroutineContext]. [E] is a type of element with this key.
     */
    public interface Key<E : Element>

    /**
     * An element of the [CoroutineContext]. An element of the coroutine context is a singleton context by itself.
     */
    public interface Element : CoroutineContext {
        /**
         * A key of this coroutine context element.
         */
        public val key: Key<*>

        /**
         * The cast holds because equal keys imply the element type E that the key was declared
         * for.
         */
        @Suppress("UNCHECKED_CAST")
        public override operator fun <E : Element> get(key: Key<E>): E? =
            if (this.key == key) this as E else null

        /**
         * A single element is a one-entry context, so the operation runs exactly once.
         */
        public override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(initial, this)

        /**
         * Removing its own key leaves nothing; any other key leaves the element unchanged.
         */
        public override fun minusKey(key: Key<*>): CoroutineContext =
            if (this.key == key) EmptyContext else this
    }
}
