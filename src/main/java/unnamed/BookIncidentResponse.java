package unnamed;

/** The "incident" push: the fleet stopped a booking of this driver because of an incident. */
public class BookIncidentResponse {
    private String id;
    private String bookId;
    private String msg;

    public String getId() { return id; }
    public String getBookId() { return bookId; }
    public String getMsg() { return msg; }
}
