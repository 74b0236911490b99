/*
 * Every field is read and written through a getter and setter pair that checks nothing, so any
 * value can be stored, including null for the object fields. Only liked is a boxed number, so
 * unlike status it can be null, and callers that unbox it must check first.
 */
package unnamed;

/**
 * The driver's working state: shift status, rating, vehicle, weekly shift and queue. The Operation
 * table keeps one.
 */
public class Operation {
    private int status;
    private Rating rating;
    private Integer liked;
    private Vehicle vehicle;
    private ShiftSchedule shift;
    private String queueId;
    /**
     * Nothing here keeps joinedQueue, queueId and position in step; whoever writes one must set
     * the others to match.
     */
    private boolean joinedQueue;
    private String position;
    private AdConfig queueInfo;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Rating getRating() { return rating; }
    public void setRating(Rating rating) { this.rating = rating; }
    public Integer getLiked() { return liked; }
    public void setLiked(Integer liked) { this.liked = liked; }
    public Vehicle getVehicle() { return vehicle; }
    public void setVehicle(Vehicle vehicle) { this.vehicle = vehicle; }
    public ShiftSchedule getShift() { return shift; }
    public void setShift(ShiftSchedule shift) { this.shift = shift; }
    public String getQueueId() { return queueId; }
    public void setQueueId(String queueId) { this.queueId = queueId; }
    public boolean isJoinedQueue() { return joinedQueue; }
    public void setJoinedQueue(boolean joinedQueue) { this.joinedQueue = joinedQueue; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
    public AdConfig getQueueInfo() { return queueInfo; }
    public void setQueueInfo(AdConfig queueInfo) { this.queueInfo = queueInfo; }

    /** The stars the driver got over a number of ratings. */
    public static class Rating {
        /**
         * Both default to 0, so a reader that divides stars by times must handle a driver with no
         * ratings yet.
         */
        private int stars;
        private int times;

        public int getStars() { return stars; }
        public void setStars(int stars) { this.stars = stars; }
        public int getTimes() { return times; }
        public void setTimes(int times) { this.times = times; }
    }
}
