/*
 * Immutable value carrying one integer event code, read back with getCode.
 */
package unnamed;

public final class AppEvent
{
    private final int code;

    public AppEvent(int code)
    {
        this.code = code;
    }

    public final int getCode() { return code; }

    /**
     * Singleton companion with no members beyond its constructors.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
