package unnamed;

/** The "flightNotification" push: news of a booking's flight. */
public class FlightInfoResponse {
    private String id;
    private String bookId;
    private String msg;

    public String getId() { return id; }
    public String getBookId() { return bookId; }
    public String getMsg() { return msg; }
}
