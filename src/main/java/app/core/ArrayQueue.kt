/*
 * Keeps a growable FIFO queue in a circular array whose capacity stays a power of two, so index
 * wrap-around is a bit mask rather than a modulo.
 */
package app.core

open class ArrayQueue<T : Any> {
    private var buffer = arrayOfNulls<Any>(16)
    private var tail = 0
    private var head = 0

    fun addLast(element: T) {
        buffer[tail] = element
        // When tail catches head after an insert, the array is full, so it doubles at once; head
        // == tail otherwise means empty.
        tail = (tail + 1) and (buffer.size - 1)
        if (tail == head) grow()
    }

    private fun grow() {
        val old = buffer
        val oldSize = old.size
        val newSize = oldSize shl 1
        val new = arrayOfNulls<Any?>(newSize)

        // Example: size 16 and head 5 move slots 5..15 to 0..10, then slots 0..4 to 11..15.
        old.copyInto(new, 0, head, old.size)
        old.copyInto(new, old.size - head, 0, head)

        buffer = new
        head = 0
        tail = oldSize
    }

    fun isEmpty(): Boolean = head == tail

    @Suppress("UNCHECKED_CAST")
    fun removeFirst(): T? {
        if (head == tail) return null
        val element = buffer[head]

        // Clearing the slot drops the array's reference to the removed element.
        buffer[head] = null
        head = (head + 1) and (buffer.size - 1)

        return element as T
    }
}
