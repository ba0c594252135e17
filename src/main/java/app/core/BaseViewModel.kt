package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models: a loading flag that the page's loading view follows (see
 * BaseKtActivity and BaseFragment).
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

    /**
     * Drops no job: a view model cancels the request jobs it keeps by name (VipViewModel.createOrder
     * its order, poll and refresh), and loads it doesn't name, such as the VIP page's pay types,
     * run on.
     */
    fun cancelRequests() {}
}
