package unnamed

/** One of the driver's documents (socket "get_documents"). */
class Document
