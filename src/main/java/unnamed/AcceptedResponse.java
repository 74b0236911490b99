package unnamed;

/** The "accepted" push: a booking is this driver's, as info describes it. */
public class AcceptedResponse {
    private String id;
    private String bookId;
    private String msg;
    private Booking info;

    public String getId() { return id; }
    public String getBookId() { return bookId; }
    public String getMsg() { return msg; }
    public Booking getInfo() { return info; }
}
