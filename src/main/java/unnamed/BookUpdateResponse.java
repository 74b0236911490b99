package unnamed;

/** The "editBooking" push: the fleet changed a booking of this driver, as info describes it. */
public class BookUpdateResponse {
    private String id;
    private String bookId;
    private String msg;
    private Booking info;

    public String getId() { return id; }
    public String getBookId() { return bookId; }
    public String getMsg() { return msg; }
    public Booking getInfo() { return info; }
}
