package unnamed;

/** The "enter_queue" push: the driver is at a queue's area. */
public class EnterQueue {
    private String id;
    private String msg;

    public String getId() { return id; }
    public String getMsg() { return msg; }
}
