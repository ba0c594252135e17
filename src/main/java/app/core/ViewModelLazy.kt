package app.core

import kotlin.reflect.KClass
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A [Lazy] that creates the view model on first access and caches it.
 */
class ViewModelLazy<VM : ViewModel>(
    private val viewModelClass: KClass<VM>,
    private val storeProducer: () -> ViewModelStore,
    private val factoryProducer: () -> ViewModelProvider.Factory,
    private val extrasProducer: () -> CreationExtras
) : Lazy<VM> {
    private var cached: VM? = null

    override val value: VM
        get() {
            // Not synchronized: concurrent first reads may each go through ViewModelProvider.
            val viewModel = cached
            return if (viewModel == null) {
                // The producers run only on the first access; later reads return the cached
                // instance.
                val factory = factoryProducer()
                val store = storeProducer()
                ViewModelProvider(
                    store,
                    factory,
                    extrasProducer()
                ).get(viewModelClass.java).also {
                    cached = it
                }
            } else {
                viewModel
            }
        }

    /**
     * True only after value has been read once.
     */
    override fun isInitialized(): Boolean = cached != null

}
