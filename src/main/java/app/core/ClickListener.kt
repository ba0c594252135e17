/*
 * A single-method callback for card clicks that Kotlin callers can pass as a lambda.
 */
package app.core

/**
 * Told of the item (a card) that the user clicked.
 */
fun interface ClickListener {
    fun onItemClick(item: Any?)
}
