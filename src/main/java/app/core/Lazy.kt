/*
 * Shared Gson instance, plus a lazy factory with no thread synchronization.
 */
package app.core

import com.google.gson.Gson

/**
 * 共享的默认实例。
 */
val defaultInstance = Gson()

fun <T> Lazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
