/*
 * A MutableLiveData whose update posts the value, so any thread may call it.
 */
package app.core

import androidx.lifecycle.MutableLiveData

/** LiveData that its view model updates from any thread. */
class LiveValue<T> : MutableLiveData<T>() {
    fun update(value: T) = postValue(value)
}
