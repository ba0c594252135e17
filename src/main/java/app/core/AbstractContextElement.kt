package app.core

/**
 * Subclasses supply only the key. fold, get, minusKey and plus all delegate to ElementDefaults.
 */
abstract class AbstractContextElement(override val key: ContextElement.ElementKey<*>) : ContextElement.Element {
    override fun <R> fold(initial: R, operation: (R, ContextElement.Element) -> R): R {
        return ContextElement.Element.ElementDefaults.fold(this, initial, operation)
    }

    override fun <E : ContextElement.Element> get(key: ContextElement.ElementKey<E>): E? {
        return ContextElement.Element.ElementDefaults.get(this, key)
    }

    override fun minusKey(key: ContextElement.ElementKey<*>): ContextElement {
        return ContextElement.Element.ElementDefaults.minusKey(this, key)
    }

    override fun plus(context: ContextElement): ContextElement {
        return ContextElement.Element.ElementDefaults.plus(this, context)
    }
}
