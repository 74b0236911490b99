package unnamed

/** Posted on the bus when the trips list is to be fetched again. */
class BookListRefreshEvent
