package unnamed

/** The driver's inbox list (REST report/get-inbox-app). */
class InboxResponse
