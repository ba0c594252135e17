package app.core

/**
 * Open subclass of BaseDialogFragment that adds no members of its own.
 */
open class CommonDialogBase : BaseDialogFragment()
