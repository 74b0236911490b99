package unnamed

/** A location's address as a row shows it: the address, then its details. */
object LocationFormatter {
    @JvmStatic
    fun format(location: BookingLocation): String =
        listOfNotNull(location.address, location.addressDetails).filter { it.isNotEmpty() }.joinToString(", ")
}
