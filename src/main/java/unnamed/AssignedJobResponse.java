package unnamed;

/** The "assignedJob" push: a booking the dispatcher gave to this driver. */
public class AssignedJobResponse {
    private String id;
    private Booking info;

    public String getId() { return id; }
    public Booking getInfo() { return info; }
}
