package unnamed;

/** The "continue" push: a booking of this driver goes on, as info describes it. */
public class BookContinueResponse {
    private String id;
    private String bookId;
    private String msg;
    private Booking info;

    public String getId() { return id; }
    public String getBookId() { return bookId; }
    public String getMsg() { return msg; }
    public Booking getInfo() { return info; }
}
