package app.core

import androidx.viewbinding.ViewBinding

/**
 * This type only narrows Reference so that T must be a ViewBinding.
 */
interface TypedReference<R, T : ViewBinding> : Reference<R, T>
