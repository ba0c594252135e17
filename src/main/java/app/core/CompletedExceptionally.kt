/*
 * Holds a failure cause plus a handled flag that can be set once across threads. markHandled flips
 * 0 to 1 by compare-and-set, so exactly one caller gets true, and none does if it was built as
 * handled.
 */
package app.core

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class CompletedExceptionally(
    @JvmField
    val cause: Throwable,
    handled: Boolean = false
) {
    @Volatile
    private var _handled = if (handled) 1 else 0 // 0 - not handled, 1 - handled

    val isHandled: Boolean get() = _handled != 0

    fun markHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = "${javaClass.simpleName}[$cause]"

    private companion object {
        private val handledUpdater =
            AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally::class.java, "_handled")
    }
}
