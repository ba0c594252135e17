package app.core

import java.util.concurrent.atomic.AtomicReference

/**
 * Wraps a [Sequence] so that it can be consumed only once.
 */
class ConsumeOnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {

    private val sequenceRef = AtomicReference<Sequence<T>>(sequence)

    override fun iterator(): Iterator<T> {
        // getAndSet(null) hands the sequence only to the first iterator() call, even across
        // threads. Every later call throws.
        return sequenceRef.getAndSet(null)?.iterator()
            ?: throw IllegalStateException("This sequence can be consumed only once.")
    }

}
