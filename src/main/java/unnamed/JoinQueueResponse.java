package unnamed;

/** A queue answer or the "force_enter_queue" push: the queue the driver stands in and the place. */
public class JoinQueueResponse {
    private int returnCode;
    private AdConfig queueInfo;
    private String id;
    private String queueId;
    private String position;

    public String getId() { return id; }
    public String getQueueId() { return queueId; }
    public String getPosition() { return position; }
    public int getReturnCode() { return returnCode; }
    public AdConfig getQueueInfo() { return queueInfo; }
}
