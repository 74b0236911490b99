package unnamed

/** The settlement report that ReportSettlement carries. */
class QueueInfo {
    var currencyISO: String? = null
    var total: Double = 0.0
    var trips: Int = 0
}
