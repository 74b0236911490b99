package unnamed;

/** The "chat" push: a passenger's chat message about a booking. */
public class MessageReceive {
    private String id;
    private String bookId;
    private String message;
    private String createdDate;

    public String getId() { return id; }
    public String getBookId() { return bookId; }
    public String getMessage() { return message; }
    public String getCreatedDate() { return createdDate; }
}
