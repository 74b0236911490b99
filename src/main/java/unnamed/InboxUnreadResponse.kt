package unnamed

/** The number of unread inbox messages (REST report/inbox-notification). */
class InboxUnreadResponse {
    var unread: Int = 0
}
