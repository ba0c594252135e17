package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancelChildren

/**
 * Base of the app's view models: a loading flag that the page's loading view follows (see
 * BaseKtActivity and BaseFragment), and a way to drop the requests still running.
 */
open class BaseViewModel : ViewModel() {
    /** Posted, so requests may change it from any thread. */
    val loading = MutableLiveData(false)

    fun showLoading() {
        loading.postValue(true)
    }

    fun hideLoading() {
        loading.postValue(false)
    }

    /** Cancels every coroutine this view model has running; later launches still run. */
    fun cancelRequests() {
        viewModelScope.coroutineContext.cancelChildren()
    }
}
