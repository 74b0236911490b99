package unnamed

/** A booking the dispatcher assigned to this driver. */
class AssignedJobEvent(val booking: Booking)
