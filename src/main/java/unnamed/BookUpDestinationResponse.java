package unnamed;

import java.util.List;

/** A destination push ("updateDestinationPsg", "updateExtraDestinationPsg", "updateDestinationMD"): a booking's new destination or extra destinations. */
public class BookUpDestinationResponse {
    private String id;
    private String bookId;
    private BookingLocation destination;
    private List<BookingLocation> extraDestination;

    public String getId() { return id; }
    public String getBookId() { return bookId; }
    public BookingLocation getDestination() { return destination; }
    public List<BookingLocation> getExtraDestination() { return extraDestination; }
}
