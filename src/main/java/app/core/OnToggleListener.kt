/*
 * Single-method callback that passes one boolean value to its implementer.
 */
package app.core

interface OnToggleListener {
    fun onToggle(value: Boolean)
}
