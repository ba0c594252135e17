/*
 * Adds each element of an iterable, returning true if any add changed the collection.
 */
package app.core

public fun <T> MutableCollection<in T>.appendAll(elements: Iterable<T>): Boolean {
    if (elements is Collection<T>) return addAll(elements)
    var result: Boolean = false
    for (item in elements)
        if (add(item)) result = true
    return result
}
