package app.core

import kotlin.coroutines.CoroutineContext as ContextElement

/**
 * Implementers expose one ContextElement through source.
 */
interface Provider {
    public fun getSource(): ContextElement
}
