package app.core

import app.core.BaseDialogFragment as BaseDialog

/**
 * Open subclass of BaseDialog that adds no members of its own.
 */
open class CommonDialogBase : BaseDialog()
