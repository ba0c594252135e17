package app.core

import kotlin.coroutines.Continuation

internal val Any.classSimpleName: String
    get() = this::class.java.simpleName

/**
 * Uses the identity hash, so an overridden hashCode does not affect it.
 */
public val Any.hexAddress: String
    get() = Integer.toHexString(System.identityHashCode(this))

/*
 * Debug string of a [Continuation]
 */
public fun Continuation<*>.toDebugString(): String = when (this) {
    is DispatchedContinuation -> toString()
    else -> "${runCatching { "$this@$hexAddress" }.getOrElse { "${this::class.java.name}@$hexAddress" }}"
}
