/*
 * Forwards the adapter's whole-dataset change notifications to the sticky header decoration; other
 * notification kinds fall to the base class's empty defaults.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class StickyHeaderObserver extends RecyclerView.AdapterDataObserver {
    final StickyHeaderDecoration decoration;

    StickyHeaderObserver(StickyHeaderDecoration decoration) {
        super();
        this.decoration = decoration;
    }

    @Override
    public void onChanged() {
        this.decoration.onChanged();
    }
}
