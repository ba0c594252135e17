/*
 * Attaches a saved-state owner to a view through the AndroidX view tree tag.
 */
package app.core

import android.view.View

fun View.setSavedStateRegistryOwner(savedStateRegistryOwner: SavedStateOwner) {
    setTag(androidx.savedstate.R.id.view_tree_saved_state_registry_owner, savedStateRegistryOwner)
}
