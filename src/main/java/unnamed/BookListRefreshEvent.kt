package unnamed

/** A booking's state changed on its detail screen; the trips list loads again. */
class BookListRefreshEvent
