/*
 * Open subclass of CommonDialogBase that adds no members of its own.
 */
package app.core

open class SimpleSubAdapter : CommonDialogBase()
