/*
 * Lazily maps a sequence: each next call pulls one source element and applies the transformer to
 * it.
 */
package app.core

class TransformingSequence<T, R>(
    private val sequence: Sequence<T>,
    private val transformer: UnaryFunction<T, R>
) : Sequence<R> {
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        private val source = sequence.iterator()
        override fun hasNext(): Boolean = source.hasNext()
        override fun next(): R = transformer.invoke(source.next())
    }
}
