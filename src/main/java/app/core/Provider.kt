package app.core

import kotlin.coroutines.CoroutineContext

/**
 * Implementers expose one CoroutineContext through source.
 */
interface Provider {
    public fun getSource(): CoroutineContext
}
