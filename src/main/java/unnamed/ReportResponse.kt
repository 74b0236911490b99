package unnamed

/** The driver's ticket report (REST report/list-tickets-by-driver). */
class ReportResponse
