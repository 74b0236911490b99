package unnamed;

/** The server's answer to "getTokenMapProvider": the map provider's key. */
public class TokenMapResponse {
    private int returnCode;
    private String tokenMapProvider;

    public int getReturnCode() { return returnCode; }
    public String getTokenMapProvider() { return tokenMapProvider; }
}
