package unnamed;

/** A payment answer ("completeResult"): its return code. */
public class PaymentResponse {
    private int returnCode;

    public int getReturnCode() { return returnCode; }
}
