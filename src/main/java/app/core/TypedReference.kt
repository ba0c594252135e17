package app.core

import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty as Reference

/**
 * This type only narrows Reference so that T must be a ViewBinding.
 */
interface TypedReference<R, T : ViewBinding> : Reference<R, T>
