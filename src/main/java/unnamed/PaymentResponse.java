package unnamed;

/** A payment answer ("completeResult"): its booking and return code (1 completed). */
public class PaymentResponse {
    private String bookId;
    private int returnCode;
    private String message;

    public String getBookId() { return bookId; }
    public int getReturnCode() { return returnCode; }
    public String getMessage() { return message; }
}
