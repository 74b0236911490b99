package unnamed;

/** The "cancel" push: the passenger or the fleet cancelled a booking of this driver. */
public class BookCancelResponse {
    private String id;
    private String bookId;
    private String msg;

    public String getId() { return id; }
    public String getBookId() { return bookId; }
    public String getMsg() { return msg; }
}
