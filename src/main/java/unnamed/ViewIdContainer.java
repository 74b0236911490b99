package unnamed;

/** ViewIdContainer.ViewIds.x and ViewIdContainer.id.x: the ids of {@link unnamed.ViewIds}. */
public final class ViewIdContainer {
    private ViewIdContainer() {
    }

    public static final class ViewIds extends unnamed.ViewIds {
    }

    public static final class id extends unnamed.ViewIds {
    }
}
