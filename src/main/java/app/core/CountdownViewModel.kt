/*
 * Open view model with no-op start/stop hooks, a loading LiveData and startTime of -1.
 */
package app.core

import androidx.lifecycle.MutableLiveData

	open class CountdownViewModel : BaseViewModel() {
	open fun onStart() { /* empty */ }

	open fun onStop() { /* empty */ }

	val loadingState: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>()

	var startTime: Long = -1L


}
