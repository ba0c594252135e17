/*
 * Accepts values either by suspending send or by non-suspending offer.
 */
package app.core

interface ValueSink<T> {

    suspend fun send(value: T)

    fun offer(value: T)
}
