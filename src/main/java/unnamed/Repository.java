/*
 * Declares the data access the app goes through: reads of settings and stored bookings, and writes
 * to bookings, receipts, messages, shift, tutorial, offline and queue state. It holds no state or
 * behavior of its own.
 */
package unnamed;

/**
 * The repository's contract: the members DataRepository marks @Override.
 */
public interface Repository {
    int getLoginAttempts();

    String getFleetPhone();

    int getRange();

    boolean isDownloadAllowed();

    void updateMessage(Message message, String bookId);

    void setShiftStatus(int status);

    Booking getBook(String bookId);

    boolean addBook(Booking book);

    void removeBook(String bookId);

    boolean takesMarketplaceBookings(String vehicleType);

    void setBookStatus(String bookId, int status);

    void saveReceipt(Receipt receipt);

    /**
     * Takes a canceled value besides the status, unlike setBookStatus.
     */
    void updateBookStatus(String bookId, int status, int canceled);

    void saveBook(Booking book);

    void setTutorialShown(boolean shown);

    void setOfflineMode(boolean offline);

    void setQueue(boolean joined, String queueId, String position);

    void addBookNote(String bookId, String note);

    void setQueueInfo(AdConfig queueInfo);
}
