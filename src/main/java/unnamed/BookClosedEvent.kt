package unnamed

/** Posted on the bus when trip detail closes because its trip started. */
class BookClosedEvent
