package unnamed;

/** The server's answer to the driver's cancel ("cancelResult", "driver_cancel_result"). */
public class BookCancelResultResponse {
    private int returnCode;
    private String bookId;
    private Boolean onShift;

    public int getReturnCode() { return returnCode; }
    public String getBookId() { return bookId; }
    public Boolean getOnShift() { return onShift; }
}
