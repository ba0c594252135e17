package app.core

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

// Lock-free queue over a chain of segments; when the current segment can't serve a call it is swapped for its successor.
open class ConcurrentQueue<E>(allowClose: Boolean) {
    /**
     * Read without locking in every method; each call re-reads it on each loop pass, so a swap
     * made by another thread is seen on the next try.
     */
    @Volatile
    private var _cur: Any = QueueSegment<E>(8, allowClose)

    fun offer(element: E): Boolean {
        while (true) {
            val tail = _cur as QueueSegment<E>
            // A result of 0 means the element was added and 2 means it was refused. A result of 1
            // means this segment can't take it, so the queue moves to the successor and retries.
            when (tail.tryAdd(element)) {
                0 -> return true
                1 -> {
                    // This only advances if no other thread has swapped already. Losing the race
                    // is harmless because the loop re-reads _cur.
                    updater.compareAndSet(this, tail, tail.nextSegment())
                    continue
                }
                2 -> return false
            }
        }
    }

    fun size(): Int = (_cur as QueueSegment<*>).size()

    fun poll(): E? {
        while (true) {
            val head = _cur as QueueSegment<E>
            val item = head.pollItem()
            // The EMPTY sentinel is compared by identity, so a null element is still returned as a
            // real item.
            if (item !== QueueSegment.EMPTY) return item as E?
            updater.compareAndSet(this, head, head.nextSegment())
        }
    }

    fun close() {
        while (true) {
            val tail = _cur as QueueSegment<E>
            // Keeps advancing through successors until the current segment reports closed.
            if (tail.isClosed()) return
            updater.compareAndSet(this, tail, tail.nextSegment())
        }
    }

    companion object {
        @JvmField
        val updater = AtomicReferenceFieldUpdater.newUpdater(
            ConcurrentQueue::class.java,
            Any::class.java,
            "_cur"
        )
    }
}
