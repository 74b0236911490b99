package unnamed

/** The driver's tickets by status (REST report/list-tickets-by-driver-and-status). */
class ReceiptResponse
