/*
 * Builds a Kotlin Pair holding the two given values in order.
 */
package app.core

import kotlin.Pair

fun <A, B> pairOf(left: A, right: B): Pair<A, B> {
    return Pair(left, right)
}
