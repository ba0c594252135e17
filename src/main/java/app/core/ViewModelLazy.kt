package app.core

import kotlin.reflect.KClass
import androidx.lifecycle.ViewModel as ViewModelBase
import androidx.lifecycle.ViewModelProvider as ViewModelFactory
import androidx.lifecycle.ViewModelStore as ModelStore
import androidx.lifecycle.viewmodel.CreationExtras as ModelExtras

/**
 * A [Lazy] that creates the view model on first access and caches it.
 */
class ViewModelLazy<VM : ViewModelBase>(
    private val viewModelClass: KClass<VM>,
    private val storeProducer: () -> ModelStore,
    private val factoryProducer: () -> ViewModelFactory.Factory,
    private val extrasProducer: () -> ModelExtras
) : Lazy<VM> {
    private var cached: VM? = null

    override val value: VM
        get() {
            // Not synchronized: concurrent first reads may each go through ViewModelFactory.
            val viewModel = cached
            return if (viewModel == null) {
                // The producers run only on the first access; later reads return the cached
                // instance.
                val factory = factoryProducer()
                val store = storeProducer()
                ViewModelFactory(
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
