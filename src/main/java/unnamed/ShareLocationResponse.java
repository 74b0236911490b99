package unnamed;

/**
 * The passenger's shared position for a booking ("updateShareLocation", "f4"), or, with timeout
 * set, the app's note that no position came in time.
 */
public class ShareLocationResponse {
    private String bookId;
    private PsgInfo psgInfo;
    private boolean timeout;

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public PsgInfo getPsgInfo() { return psgInfo; }
    public void setTimeout(boolean timeout) { this.timeout = timeout; }

    /** Whether the passenger shares the position, and where the passenger is ([longitude, latitude]). */
    public static class PsgInfo {
        private boolean shareLocation;
        private double[] geo;

        public boolean getShareLocation() { return shareLocation; }
        public double[] getGeo() { return geo; }
    }
}
