/*
 * Extends LifecycleProvider with access to a saved-state registry.
 */
package app.core

import androidx.savedstate.SavedStateRegistry

interface SavedStateOwner : LifecycleProvider {
    val savedStateRegistry: SavedStateRegistry
}
