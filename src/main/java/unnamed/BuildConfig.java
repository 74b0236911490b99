package unnamed;

/** This build's settings. */
public final class BuildConfig {
    /** Whether the app talks to the fleet's dispatch v2 socket (the "dispatchv2" address). */
    public static final boolean SOCKET_V2 = false;
}
