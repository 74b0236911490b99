package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import javax.inject.Inject

/**
 * The booking offer (BookDetailFragment): accepting it from the marketplace with the driver's
 * position, its flight, the distance to its pickup, and the fleet settings the offer is shown by.
 */
class BookDetailViewModel @Inject constructor() : BaseViewModel() {
    private var acceptedStatus = 0

    val returnCodeEvent = LiveEvent<BookingResult>()
    val dispatchStateEvent = LiveEvent<FlightInfo>()
    val distanceEvent = LiveEvent<DistanceResult>()

    private val fleet: FleetInfo?
        get() = repository.fleet

    private fun vehicleType(type: String?): VehicleType? = repository.vehicleTypes.firstOrNull { it.ty == type }

    fun is24HourFormat(): Boolean = fleet?.format24Hour == true

    fun getDistanceUnit(): String? = fleet?.unitDistance

    fun getAddressMode(): Int = fleet?.googleAddress ?: 0

    /** Whether the driver's vehicle type hides the payment method. */
    fun isPaymentHidden(): Boolean = vehicleType(repository.vehicle?.vehicleType)?.hidePaymentMethod == true

    /** The total before promotion is shown in place of the fare (as the trips list does). */
    fun hasPromo(): Boolean = repository.isDownloadAllowed

    /** Whether an offered booking of this vehicle type shows its fare. */
    fun isVehicleSupported(vehicleType: String?): Boolean = vehicleType(vehicleType)?.etaBeforeAccept == true

    /** The map's option, as trip detail's map takes it. */
    fun getMapType(): Boolean = repository.isOnline

    /** The status the server gave the booking the driver last accepted. */
    fun getStatusCode(): Int = acceptedStatus

    /** Accepts the booking in the marketplace from location; the answer's code goes to returnCodeEvent. */
    fun updateLocation(book: Booking, location: Location) {
        showLoading()
        launchRequest(viewModelScope, {
            repository.acceptBooking(hashMapOf("bookId" to book.bookId!!, "geo" to listOf(location.longitude, location.latitude)))
        }, {
            hideLoading()
            it.info?.let { info -> acceptedStatus = info.status }
            returnCodeEvent.post(it)
        }, { hideLoadingOnError() })
    }

    /** The flight's status ("getFlightInfo"), as trip detail asks for it. */
    fun updateFlight(ident: String?, departureTime: Long?, flightId: String?) {
        showLoading()
        val queries = JSONObject().put("ident", ident).put("departuretime", departureTime)
        if (!flightId.isNullOrEmpty()) queries.put("faFlightID", flightId)
        ViewUtils.launchRequest(viewModelScope, { repository.getFlightInfo(queries) }, {
            hideLoading()
            dispatchStateEvent.post(it)
        }, { hideLoadingOnError() })
    }

    /** The route's length from the driver (from, "latitude,longitude") to the pickup. */
    fun openNavigation(context: Context, from: String, pickup: String) {
        viewModelScope.launch {
            val result = LocationRepository(context).route(from, pickup, false, repository.languageCode)
            if (result is DistanceResult) distanceEvent.post(result)
        }
    }
}
