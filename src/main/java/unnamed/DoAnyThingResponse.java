package unnamed;

/** The "doAnything" push: an action the fleet asks of the app, e.g. "kickOut". */
public class DoAnyThingResponse {
    private String action;

    public String getAction() { return action; }
}
