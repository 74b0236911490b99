package unnamed

/** A route the location repository found: its length in metres. */
class DistanceResult(val distance: Double) : BookingResult()
