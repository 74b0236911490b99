package unnamed

import com.google.gson.annotations.SerializedName
import com.qup.driver.R
import java.io.Serializable

/**
 * One booking as the server sends it and as the Book table keeps it. Only the fields the app reads
 * or the table stores are here (the fare in its estimate column); the ones the table has no column for
 * (msg, updateStatus, the marketplace fields) live only as long as the object.
 */
class Booking : Serializable {
    var bookId: String? = null
    var fleetId: String? = null
    var status: Int = 0
    var canceled: Int = 0
    var rank: Int = 0
    var type: Int? = null
    var typeMode: Int? = null
    var typeRate: Int? = null
    var pricingType: Int = 0
    var paymentType: Int = 0
    var vehicleType: String? = null
    var pickUpTime: String? = null
    var pickup: BookingLocation? = null
    var destination: BookingLocation? = null
    var extraDestination: ArrayList<BookingLocation>? = null
    var psgName: String? = null
    var psgPhone: String? = null
    var currencyISO: String? = null
    var totalWithoutPromo: Double? = null
    var promoValue: String? = null
    var distance: Double = 0.0
    var note: String? = null
    var instructions: BookingInstructions? = null
    @SerializedName("additional_services")
    var services: ArrayList<ExtraService>? = null
    var packageRateName: String? = null
    var bookFrom: String? = null
    var paxNumber: Int? = null
    var luggageNumber: Int? = null
    var superHelper: Boolean = false
    var isArrived: Boolean = false
    @SerializedName("reservation")
    var isReservation: Boolean = false
    @SerializedName("isStartTrip")
    var startTrip: Boolean = false
    @SerializedName("dispatchRideSharing")
    var isDispatchRideSharing: Boolean = false
    @SerializedName("durationCountdownNoshow")
    var countdownDuration: Int? = null
    @SerializedName("arrived")
    var arrivedTime: Long = 0
    var airline: String? = null
    var flightNumber: String? = null
    var ident: String? = null
    @SerializedName("departuretime")
    var departureTime: Long? = null
    @SerializedName("faFlightId")
    var faFlightID: String? = null
    /** The passenger's shared position, [longitude, latitude]. */
    var geo: DoubleArray? = null
    @SerializedName("shareLocation")
    var isShareLocation: Boolean = false
    @SerializedName("shareTimeout")
    var isShareTimeout: Boolean = false

    var fare: Double? = null
    var corporateId: String? = null
    var overviewPolyline: String? = null
    var estimateMarket: Double? = null
    var distanceMarket: Double? = null
    var isHighLight: Boolean = false
    var isNewTips: Boolean = false
    var msg: String? = null
    var updateStatus: Int = 0
    /** The dispatcher gave this booking to the driver (the Book table's isAssignedJob). */
    var isAssignedJob: Boolean = false

    /** Two bookings are one when their ids are (BookingsFragment finds a booking's page by it). */
    override fun equals(other: Any?): Boolean = other is Booking && other.bookId == bookId

    override fun hashCode(): Int = bookId?.hashCode() ?: 0

    /** The payment method's name as a string resource: 1 cash, 2 card; 0 for none. */
    val paymentText: Int
        get() = when (paymentType) {
            1 -> R.string.title_cash
            2 -> R.string.payment_card
            else -> 0
        }

    /** The airline and the flight number, e.g. "UA 100"; the flight's ident when there is no number. */
    val airlineAndFlight: String
        get() = listOf(airline, flightNumber ?: ident).filterNot { it.isNullOrEmpty() }.joinToString(" ")

    fun hasFlightInfo(): Boolean = !flightNumber.isNullOrEmpty() || !ident.isNullOrEmpty()

    /** A street hail's result code (socket "cabHailing"): 1 created, -1 denied, 2 hailing off, 3 locked. */
    var code: Int = 0

    fun toJson(): String = com.google.gson.Gson().toJson(this)
}
