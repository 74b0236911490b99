package unnamed

/** The driver's settlement history (REST report/get-settlement-history). */
class SettlementReport
