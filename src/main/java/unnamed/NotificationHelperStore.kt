/*
 * Every handler works in the same order: it changes DbSource first, then shows a notification,
 * then posts through changed, so a screen that reloads from the store on the event finds the new
 * state. Notifications are tagged by booking id, and NotificationHelper keeps one per tag, so each
 * later push about a booking replaces the earlier notification. Handlers that drop a booking read
 * it before removing it, because changed needs the object to post and skips the event when the
 * store returns none.
 */
package unnamed

import android.content.Context
import com.qup.driver.R

/**
 * What the app does with the server's pushes: it keeps what they change in the store, shows a
 * notification and tells the open screens through the bus. A booking change goes out as a
 * BookUpdateEvent whose updateStatus says what happened, as the screens read it: 1 or 3 added or
 * changed, -1 cancelled, -2 stopped by an incident (both with the server's message), 4 finished.
 */
object NotificationHelperStore {

    /** A booking offered or assigned to the driver. */
    fun onIncomingBooking(book: Booking, dbSource: DbSource, notification: NotificationHelper) {
        // Stored before the event goes out, and posted directly rather than through changed, so
        // its updateStatus and msg stay as they arrived.
        dbSource.addBook(book)
        notification.show(book.bookId, notification.context.getString(R.string.notify_new_booking), book.pickup?.address)
        notification.post(BookUpdateEvent(book))
    }

    fun onBookCancel(response: BookCancelResponse, dbSource: DbSource, notification: NotificationHelper, context: Context) {
        // Read first, because the next line removes it and changed posts nothing for a null
        // booking.
        val book = dbSource.getBook(response.bookId)
        dbSource.removeBook(response.bookId)
        // The fallback text goes both to the notification and, as msg, to the screens.
        val msg = response.msg ?: context.getString(R.string.error_72)
        notification.show(response.bookId, null, msg)
        changed(book, -1, msg, notification)
    }

    /**
     * Continue and accept both report 1; only onBookUpdate reports 3.
     */
    fun onBookContinue(response: BookContinueResponse, dbSource: DbSource, notification: NotificationHelper, context: Context) =
        onBookChanged(response.bookId, response.info, response.msg, 1, dbSource, notification, context)

    fun onAccepted(response: AcceptedResponse, dbSource: DbSource, notification: NotificationHelper, context: Context) =
        onBookChanged(response.bookId, response.info, response.msg, 1, dbSource, notification, context)

    fun onBookUpdate(response: BookUpdateResponse, dbSource: DbSource, notification: NotificationHelper, context: Context) =
        onBookChanged(response.bookId, response.info, response.msg, 3, dbSource, notification, context)

    fun onIncident(response: BookIncidentResponse, dbSource: DbSource, notification: NotificationHelper, context: Context) {
        // Same steps as a cancel, but with -2, and the server's msg is passed on even when it is
        // null.
        val book = dbSource.getBook(response.bookId)
        dbSource.removeBook(response.bookId)
        notification.show(response.bookId, null, response.msg)
        changed(book, -2, response.msg, notification)
    }

    fun onComplete(response: CCPaymentResponse, dbSource: DbSource, notification: NotificationHelper, context: Context) {
        val book = dbSource.getBook(response.bookId)
        dbSource.removeBook(response.bookId)
        // Finishing posts 4 with no msg; the notification text formats in the booking id.
        notification.show(response.bookId, null, context.getString(R.string.notify_booking_completed, response.bookId))
        changed(book, 4, null, notification)
    }

    /** updateStatus is the status the screens get: 1 for the passenger's change, 3 for the fleet's. */
    fun onDestinationUpdate(updateStatus: Int, response: BookUpDestinationResponse, dbSource: DbSource,
                            notification: NotificationHelper, context: Context) {
        // A null destination leaves the stored one as it was, yet the notification and the event
        // still go out.
        response.destination?.let { dbSource.setBookDestination(response.bookId, it) }
        onDestinationChanged(updateStatus, response.bookId, dbSource, notification, context)
    }

    fun onExtraDestinationUpdate(updateStatus: Int, response: BookUpDestinationResponse, dbSource: DbSource,
                                 notification: NotificationHelper, context: Context) {
        response.extraDestination?.let { dbSource.setBookExtraDestinations(response.bookId, it) }
        onDestinationChanged(updateStatus, response.bookId, dbSource, notification, context)
    }

    fun onEditNote(response: EditNoteResponse, dbSource: DbSource, notification: NotificationHelper, context: Context) {
        // The note is stored first and the booking is read back afterwards, so the posted booking
        // comes from the store after the note was added; no event goes out if the store has no
        // such booking.
        dbSource.addBookNote(response.bookId, response.note)
        notification.show(response.bookId, null, context.getString(R.string.notify_note_updated, response.bookId))
        changed(dbSource.getBook(response.bookId), 3, null, notification)
    }

    fun onFlightInfo(response: FlightInfoResponse, dbSource: DbSource, notification: NotificationHelper, context: Context) {
        // Only shows the text: nothing is stored and no event reaches the screens.
        notification.show(response.bookId, null, response.msg)
    }

    /** Inbox messages stay pending in the store, so they are shown again after the next sign-in. */
    fun onNewInbox(response: Notification, dbSource: DbSource, notification: NotificationHelper, context: Context) {
        dbSource.addPendingNotification(response)
        notification.show(response.id, response.title, response.content)
    }

    fun onTopUp(response: TopUpMolpayResponse, notification: NotificationHelper, context: Context) {
        notification.show(response.id, null, context.getString(R.string.notify_topup, response.currencyISO, response.amount.toString()))
    }

    fun onChatMessage(response: MessageReceive, dbSource: DbSource, notification: NotificationHelper, context: Context) {
        // The push becomes one Message that is both saved and posted; isSender and status keep
        // their defaults, false and 0.
        val message = Message()
        message.bookId = response.bookId
        message.messageID = response.id
        message.message = response.message
        message.time = response.createdDate
        dbSource.saveMessage(message, response.bookId)
        // The chat prefix keeps this notification apart from the booking's own, which uses the
        // bare id as its tag.
        notification.show("chat" + response.bookId, context.getString(R.string.notify_message, response.bookId), response.message)
        notification.post(message)
    }

    fun onKickOutQueue(response: KickoutQueue, notification: NotificationHelper, dbSource: DbSource) {
        // Clears the stored queue id and position. All queue notifications share QUEUE_TAG, so
        // each one replaces the last.
        dbSource.setQueue(false, null, null)
        notification.show(QUEUE_TAG, notification.context.getString(R.string.TITLE_NOTIFY), response.msg)
    }

    fun onEnterQueue(response: EnterQueue, notification: NotificationHelper) {
        notification.show(QUEUE_TAG, notification.context.getString(R.string.TITLE_NOTIFY), response.msg)
    }

    fun onForceEnterQueue(response: JoinQueueResponse, notification: NotificationHelper, dbSource: DbSource) {
        dbSource.setQueue(true, response.queueId, response.position)
        val context = notification.context
        notification.show(QUEUE_TAG, context.getString(R.string.TITLE_NOTIFY), context.getString(R.string.notify_queue, response.position))
    }

    /** A job the driver may take, shown only. */
    fun onNewJob(book: Booking, notification: NotificationHelper) {
        notification.show(book.bookId, notification.context.getString(R.string.notify_new_job), book.pickup?.address)
    }

    fun cancelBookNotification(context: Context, bookId: String) {
        // Cancels only the bare-id tag, so a chat notification for the same booking stays.
        NotificationHelper.cancel(context, bookId)
    }

    fun showPendingNotifications(context: Context, notifications: List<Notification>) {
        // Each pending message shows under its own id, so two messages with one id leave a single
        // notification.
        for (n in notifications) NotificationHelper.notify(context, n.id, n.title, n.content)
    }

    private const val QUEUE_TAG = "queue"

    private fun onBookChanged(bookId: String, info: Booking?, msg: String?, updateStatus: Int, dbSource: DbSource,
                              notification: NotificationHelper, context: Context) {
        // When the push holds a full booking, that booking is stored and posted; otherwise the
        // stored copy is posted with only updateStatus and msg changed.
        if (info != null) dbSource.addBook(info)
        // A null msg becomes a generic text for the notification only; changed still gets null.
        notification.show(bookId, null, msg ?: context.getString(R.string.notify_booking_updated, bookId))
        changed(info ?: dbSource.getBook(bookId), updateStatus, msg, notification)
    }

    private fun onDestinationChanged(updateStatus: Int, bookId: String, dbSource: DbSource, notification: NotificationHelper, context: Context) {
        notification.show(bookId, null, context.getString(R.string.notify_destination_updated, bookId))
        changed(dbSource.getBook(bookId), updateStatus, null, notification)
    }

    private fun changed(book: Booking?, updateStatus: Int, msg: String?, notification: NotificationHelper) {
        // A booking the store does not hold is skipped silently: the notification has already been
        // shown, but no screen is told.
        if (book == null) return
        book.updateStatus = updateStatus
        book.msg = msg
        notification.post(BookUpdateEvent(book))
    }
}
