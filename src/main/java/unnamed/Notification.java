package unnamed;

/** The "newInbox" push: an inbox message for the driver. */
public class Notification {
    private String id;
    private String title;
    private String content;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
}
