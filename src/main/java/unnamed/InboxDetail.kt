package unnamed

/** One inbox message's content (REST object/InboxContent). */
class InboxDetail
