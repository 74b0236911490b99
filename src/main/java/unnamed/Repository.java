package unnamed;

/**
 * The repository's contract: the members DataRepository marks @Override.
 */
public interface Repository {
    int getLoginAttempts();

    String getLastOpenedBookId();

    int getBookCount();

    boolean isDownloadAllowed();

    void updateMessage(Message model, String bookId);

    void setFontSize(int fontSize);

    Booking getBook(String bookId);

    boolean addBook(Booking book);

    void removeBook(String bookId);

    boolean isBookAvailable(String bookId);

    void setBookRating(String bookId, int rating);

    void saveReceipt(Receipt receipt);

    void setBookPosition(String bookId, int position, int pageCount);

    void deleteBook(Booking book);

    void setTutorialShown(boolean shown);

    void setOfflineMode(boolean enabled);

    void setNotificationSetting(boolean enabled, String key, String value);

    void addBookNote(String bookId, String note);

    void setAdConfig(AdConfig config);
}
