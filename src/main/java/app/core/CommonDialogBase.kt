package app.core

/**
 * Open subclass of BaseDialog that adds no members of its own.
 */
open class CommonDialogBase : BaseDialog()
