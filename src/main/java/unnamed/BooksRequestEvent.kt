package unnamed

/** Posted on the bus when an accepted offer asks for the current bookings. */
class BooksRequestEvent
