package unnamed;

import java.util.ArrayList;

/** The "forceUpdate" push: the oldest app revision the fleet still supports and the update to get. */
public class ForceUpdate {
    private String minRevSupport;
    private String packageId;
    private ArrayList<String> whatIsNew;

    public String getMinRevSupport() { return minRevSupport; }
    public String getPackageId() { return packageId; }
    public ArrayList<String> getWhatIsNew() { return whatIsNew; }
}
