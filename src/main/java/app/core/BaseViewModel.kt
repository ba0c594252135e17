/*
 * Because showLoading and hideLoading post rather than set, several calls before the main thread
 * runs collapse to the last one, e.g. show then hide in one burst may never show the view.
 */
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
     * Nothing is kept here to drop: each load is a plain viewModelScope.launch, and a view model
     * cancels the jobs it keeps itself (VipViewModel.createOrder its order, poll and refresh).
     * Cancelling the scope's children would also stop loads a page still waits on (the VIP page's
     * pay types).
     */
    fun cancelRequests() {}
}
