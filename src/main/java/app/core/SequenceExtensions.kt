/*
 * Adds small Sequence extensions for mapping lazily, collecting into a collection or list,
 * exposing a sequence as an Iterable, and reading the first element. They iterate the receiver
 * only when a terminal call such as toCollection, toList or firstOrNull runs.
 */
package app.core

fun <T, R> Sequence<T>.mapSequence(transform: (T) -> R): Sequence<R> {
    return TransformingSequence(this, transform)
}

/**
 * Adds items in iteration order and returns the same destination object that was passed in.
 */
fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection(destination: C): C {
    for (item in this) {
        destination.add(item)
    }
    return destination
}

fun <T> Sequence<T>.toList(): List<T> {
    return toArrayList().toList()
}

fun <T> Sequence<T>.toArrayList(): MutableList<T> {
    return toCollection(ArrayList<T>())
}

fun <T> Sequence<T>.asIterable(): Iterable<T> {
    // Each iterator() call on the Iterable asks the sequence for a fresh iterator, so a sequence
    // that can be iterated only once can back only one loop.
    return Iterable { this.iterator() }
}

fun <T> Sequence<T>.firstOrNull(): T? {
    val iterator = this.iterator()
    // Consumes at most one element, so this call returns even on an infinite sequence.
    return if (iterator.hasNext()) iterator.next() else null
}
