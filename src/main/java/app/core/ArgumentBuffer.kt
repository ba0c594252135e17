/*
 * Pairs each pushed value with its state holder in fixed-size arrays, then restores every pair
 * from last slot to first. Pushing more than the constructor size overflows the arrays.
 */
package app.core

import kotlin.coroutines.CoroutineContext

internal class ArgumentBuffer(private val context: CoroutineContext, size: Int) {
    private val values = arrayOfNulls<Any?>(size)
    private val continuations = arrayOfNulls<ContextStateHolder<Any?>>(size)
    private var index = 0

    @Suppress("UNCHECKED_CAST")
    fun push(holder: ContextStateHolder<*>, value: Any?) {
        values[index] = value
        continuations[index++] = holder as ContextStateHolder<Any?>
    }

    // Restores the pushed states in reverse order.
    fun resumeAll(context: CoroutineContext) {
        // Walks from the final array slot down to zero, whatever the push count, calling
        // restoreState with the value stored at the same index.
        var index = continuations.size - 1
        while (index >= 0) {
            continuations[index]!!.restoreState(context, values[index])
            --index
        }
    }
}
