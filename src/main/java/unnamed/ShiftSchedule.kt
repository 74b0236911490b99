package unnamed

/** The driver's weekly shift; each day holds its time range as the server sends it. */
class ShiftSchedule {
    var shiftId: String? = null
    var name: String? = null
    var full: Boolean = false
    var mon: String? = null
    var tue: String? = null
    var wed: String? = null
    var thu: String? = null
    var fri: String? = null
    var sat: String? = null
    var sun: String? = null
}
