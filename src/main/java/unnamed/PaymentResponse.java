package unnamed;

/** A payment answer ("completeResult"): its return code. */
public class PaymentResponse {
    private int returnCode;
    private String message;

    public int getReturnCode() { return returnCode; }
    public String getMessage() { return message; }
}
