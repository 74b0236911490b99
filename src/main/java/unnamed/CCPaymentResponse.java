package unnamed;

/** The "complete" push: a card booking was charged and is complete. */
public class CCPaymentResponse {
    private String id;
    private String bookId;
    private int returnCode;
    private Double total;

    public String getId() { return id; }
    public String getBookId() { return bookId; }
    public int getReturnCode() { return returnCode; }
    public Double getTotal() { return total; }
}
