/*
 * Lets a page be asked to put focus back on the view that held it before.
 */
package app.core

/**
 * A page that can put focus back where it was.
 */
interface FocusRestorable {
    fun restoreFocus()
}
