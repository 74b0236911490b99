package unnamed

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** A value a view model hands its screen; post may be called from any thread. */
open class LiveEvent<T> : MutableLiveData<T>() {
    fun post(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }

    /** Forgets the last value, so a new observer gets nothing until the next post. */
    fun reset() {
        value = null
    }

    /** A failed request: observers get null. */
    fun postError() {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(null) else postValue(null)
    }

    /** Tells the observers again, with the value they have. */
    fun trigger() {
        setValue(value)
    }
}
