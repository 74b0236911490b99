package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qup.driver.R

/**
 * The destination picker: the map service's places for a query near a position, and the place
 * picked. A failed call posts errorMessage: the service's error code (a String), or a string
 * resource (an Int) when the call did not reach it or found nothing.
 */
class LocationViewModel : BaseViewModel() {
    val places = MutableLiveData<ArrayList<PlaceSuggestion>>()
    val errorMessage = LiveEvent<Any>()
    val finished = MutableLiveData<Boolean>()
    var selectedLocation: BookingLocation? = null

    fun search(context: Context, location: Location, query: CharSequence) {
        launchRequest(viewModelScope, {
            locationRepository(context).search(query.toString(), "${location.latitude},${location.longitude}")
        }, { answer ->
            if (answer is LocationRepository.MapAnswer) places.value = answer.predictions ?: ArrayList()
            else fail(answer as BookingError)
        })
    }

    fun selectPlace(context: Context, placeId: String, description: String) {
        launchRequest(viewModelScope, { locationRepository(context).place(placeId) }, { answer ->
            if (answer is SearchResult) selectLocation(answer.searchDetail!!)
            else fail(answer as BookingError)
        })
    }

    fun selectLocation(location: BookingLocation) {
        selectedLocation = location
        finished.value = true
    }

    private fun fail(error: BookingError) {
        errorMessage.post(when (error.code) {
            2 -> error.error
            3 -> R.string.message_fail_place_api
            else -> R.string.msg_connect_failed
        })
    }
}
