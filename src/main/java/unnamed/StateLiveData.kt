package unnamed

import androidx.lifecycle.MutableLiveData

/** A request's outcome for the view: the answer on success, failed with no data on failure. */
class StateLiveData<T> : MutableLiveData<StateLiveData.State<T>>() {
    class State<T>(val data: T?, val failed: Boolean)

    fun postSuccess(data: T) = postValue(State(data, false))

    fun postFailure() = postValue(State(null, true))
}
