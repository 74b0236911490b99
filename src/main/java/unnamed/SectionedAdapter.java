package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows fall into sections, each under a header view that StickyHeaderDecoration
 * draws: rows with the same header id share one header.
 */
public interface SectionedAdapter<VH extends RecyclerView.ViewHolder> {
    int getTotalItemCount();

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
