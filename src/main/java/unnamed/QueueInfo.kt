package unnamed

/** The settlement report that ReportSettlement carries. */
class QueueInfo
