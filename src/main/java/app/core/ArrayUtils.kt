/*
 * Array helpers: a list view backed by the array, a range copy that returns the destination, and
 * an in-place sort with a comparator.
 */
package app.core

import java.util.Arrays

inline fun <T> Array<T>.toListView(): List<T> {
    return asList()
}

inline fun <T> Array<T>.copyRange(
        destination: Array<T>,
        destinationOffset: Int = 0,
        startIndex: Int = 0,
        endIndex: Int = size
): Array<T> {
    // Copies endIndex minus startIndex elements, so with the defaults the whole source lands at
    // the destination's start.
    System.arraycopy(
            this,
            startIndex,
            destination,
            destinationOffset,
            endIndex - startIndex
    )
    return destination
}

fun <T> Array<out T>.sortWith(comparator: Comparator<in T>) {
    // Arrays of zero or one element are left untouched.
    if (size > 1) Arrays.sort(this, comparator)
}
