package unnamed;

import java.util.ArrayList;

/**
 * The server's answer to the driver's sign-in ("register" or "registerUsername"): its return code
 * (1 is signed in) and message, the signed-in driver, the fleet's current app revision, the app
 * update the fleet asks for, and what the app keeps from the session.
 */
public class ApiResponse {
    private int returnCode;
    private String msg;
    private ResponseInfo info;
    private String currentRev;
    private String packageId;
    private ArrayList<String> whatIsNew;
    private RevisionSetting rvsSetting;
    private Boolean isDriver;
    private Operation operation;
    private String imagesUrl;
    private String mapUrl;
    private String tokenMapProvider;

    public int getReturnCode() { return returnCode; }
    public String getMsg() { return msg; }
    public ResponseInfo getInfo() { return info; }
    public String getCurrentRev() { return currentRev; }
    public String getPackageId() { return packageId; }
    public ArrayList<String> getWhatIsNew() { return whatIsNew; }
    public RevisionSetting getRvsSetting() { return rvsSetting; }
    public Boolean isDriver() { return isDriver; }
    public Operation getOperation() { return operation; }
    public String getImagesUrl() { return imagesUrl; }
    public String getMapUrl() { return mapUrl; }
    public String getTokenMapProvider() { return tokenMapProvider; }

    /** Hears how a sign-in ended: signed in (with the fleet's current app revision) or refused. */
    public interface Listener {
        void onSuccess(String currentRev);

        void onFailure(ApiResponse response);
    }

    /** A screen's sign-in listener, handed on as a Listener. */
    public interface Callback extends Listener {
    }
}
