package unnamed

/** The settlement report for a period (REST report/get-report-settlement); 200 is success. */
class ReportSettlement {
    var returnCode: Int = 0
    var response: QueueInfo = QueueInfo()
}
