package unnamed

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** A value a view model hands its screen; post may be called from any thread. */
open class LiveEvent<T> : MutableLiveData<T>() {
    fun post(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }

    /** Tells the observers again, with the value they have. */
    fun trigger() {
        setValue(value)
    }
}
