package app.core

import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/**
 * This type only narrows ReadOnlyProperty so that T must be a ViewBinding.
 */
interface TypedReference<R, T : ViewBinding> : ReadOnlyProperty<R, T>
