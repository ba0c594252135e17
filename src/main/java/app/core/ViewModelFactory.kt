/*
 * Returns the owner's view model of the given class. It is created on the first request, and the
 * same one comes back afterwards.
 */
package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** The view model of a type kept by the owner (a page), made on first use. */
class ViewModelFactory(private val owner: ViewModelStoreOwner) {
    fun <T : ViewModel> get(type: Class<T>): T = ViewModelProvider(owner).get(type)
}
