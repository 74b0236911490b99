package unnamed;

/** The "kickOutQueue" push: the driver was taken out of the queue. */
public class KickoutQueue {
    private String id;
    private String msg;

    public String getId() { return id; }
    public String getMsg() { return msg; }
}
