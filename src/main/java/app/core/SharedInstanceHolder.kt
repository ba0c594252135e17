/*
 * Creates one SharedRegistry on the first get(), guarded by a lock.
 */
package app.core

object SharedInstanceHolder {
    private val instance: Lazy<SharedRegistry> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SharedRegistry() }

    fun get(): SharedRegistry = instance.value
}
