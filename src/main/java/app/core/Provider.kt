package app.core

/**
 * Implementers expose one ContextElement through source.
 */
interface Provider {
    public val source: ContextElement
}
