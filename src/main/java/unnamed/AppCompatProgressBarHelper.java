/*
 * Pairs a ProgressBar with a single attribute pass: the styled attributes are read once, each
 * drawable present replaces the bar's own, and the typed array is then recycled.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.appcompat.widget.TintTypedArray;

/**
 * The progress bar's helper that AppCompatSeekBarHelper extends (appcompat keeps its own
 * package-private): loadFromAttributes(attrs, defStyleAttr) loads the bar's indeterminate and progress drawables.
 */
class AppCompatProgressBarHelper {
    private static final int[] PROGRESS_ATTRS = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};
    private final ProgressBar mView;

    AppCompatProgressBarHelper(ProgressBar view) {
        this.mView = view;
    }

    void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(this.mView.getContext(), attrs, PROGRESS_ATTRS, defStyleAttr, 0);
        // Indexes 0 and 1 follow the order of PROGRESS_ATTRS; reordering that array without
        // changing these indexes would swap the two drawables.
        Drawable indeterminate = a.getDrawableIfKnown(0);
        // A missing attribute leaves the bar's current drawable in place.
        if (indeterminate != null) {
            this.mView.setIndeterminateDrawable(indeterminate);
        }
        Drawable progress = a.getDrawableIfKnown(1);
        if (progress != null) {
            this.mView.setProgressDrawable(progress);
        }
        a.recycle();
    }
}
