package unnamed

/** The fleet's SOS phone number (socket "getSOSPhoneNumber"). */
class SosPhone {
    var sosPhoneNumber: String? = null
}
