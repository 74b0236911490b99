/*
 * Manages a SeekBar's tick-mark drawable on top of what the progress-bar helper does.
 * loadFromAttributes reads the thumb, the tick mark and its tint settings from the
 * AppCompatSeekBar styleable, then applyTint wraps and tints the tick mark. The tint fields are
 * kept after loading, so setTickMark can apply them to any drawable set later. refreshThumbState,
 * jumpThumbToCurrentState and drawTickMarks do nothing on their own; the tick mark changes state,
 * skips animations or gets drawn only when they are called.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.R;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

class AppCompatSeekBarHelper extends AppCompatProgressBarHelper {
    /**
     * Can be swapped in applyTint for a mutated, wrapped copy, so the stored reference may differ
     * from the drawable passed to setTickMark.
     */
    private Drawable mTickMark;
    private ColorStateList mTintList = null;
    private PorterDuff.Mode mTintMode = null;
    /**
     * The two flags record whether each tint attribute was present, so a tint list that resolved
     * to null still counts as set and is applied.
     */
    private boolean mHasTintList = false;
    private boolean mHasTintMode = false;
    /**
     * Kept as a SeekBar, apart from the base helper's view, so SeekBar calls such as setThumb and
     * getMax need no cast.
     */
    private final SeekBar mView;

    AppCompatSeekBarHelper(SeekBar view) {
        super(view);
        this.mView = view;
    }

    @Override
    void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);
        TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(this.mView.getContext(), attrs, R.styleable.AppCompatSeekBar, defStyleAttr, 0);
        SeekBar view = this.mView;
        // Stores the attribute data resolved for this view alongside it, using the same attrs and
        // defStyleAttr as the typed array above.
        ViewCompat.saveAttributeDataForStyleable(view, view.getContext(), R.styleable.AppCompatSeekBar, attrs, typedArray.getWrappedTypeArray(), defStyleAttr, 0);
        // A null result leaves the view's current thumb unchanged.
        Drawable thumb = typedArray.getDrawableIfKnown(R.styleable.AppCompatSeekBar_android_thumb);
        if (thumb != null) {
            this.mView.setThumb(thumb);
        }

        // setTickMark runs before the tint attributes are read, so the applyTint call inside it
        // uses the earlier tint values; the call after recycle applies the ones read here.
        this.setTickMark(typedArray.getDrawable(R.styleable.AppCompatSeekBar_tickMark));
        if (typedArray.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            // The attribute is read with -1 as its default; when the value maps to no mode,
            // parseTintMode falls back to the current mTintMode.
            this.mTintMode = DrawableUtils.parseTintMode(typedArray.getInt(R.styleable.AppCompatSeekBar_tickMarkTintMode, -1), this.mTintMode);
            this.mHasTintMode = true;
        }

        if (typedArray.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
            this.mTintList = typedArray.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
            this.mHasTintList = true;
        }

        typedArray.recycle();
        // Runs after recycle because it uses only the fields filled above and not the typed array.
        this.applyTint();
    }

    /**
     * Detaches the previous drawable's callback so it can no longer invalidate this view, then
     * attaches the new one and syncs its layout direction, state and tint. Passing null removes
     * the tick marks.
     */
    void setTickMark(Drawable tickMark) {
        Drawable previous = this.mTickMark;
        if (previous != null) {
            previous.setCallback(null);
        }

        this.mTickMark = tickMark;
        if (tickMark != null) {
            tickMark.setCallback(this.mView);
            DrawableCompat.setLayoutDirection(tickMark, ViewCompat.getLayoutDirection(this.mView));
            if (tickMark.isStateful()) {
                tickMark.setState(this.mView.getDrawableState());
            }

            this.applyTint();
        }

        // Invalidates even when tickMark is null so that removed marks disappear on the next draw.
        this.mView.invalidate();
    }

    /**
     * Does nothing unless a tint attribute was present. mutate() comes before wrapping so the tint
     * does not reach other drawables that share the same constant state, and the wrapper replaces
     * mTickMark.
     */
    private void applyTint() {
        Drawable tickMark = this.mTickMark;
        if (tickMark != null && (this.mHasTintList || this.mHasTintMode)) {
            tickMark = DrawableCompat.wrap(tickMark.mutate());
            this.mTickMark = tickMark;
            if (this.mHasTintList) {
                DrawableCompat.setTintList(tickMark, this.mTintList);
            }

            if (this.mHasTintMode) {
                DrawableCompat.setTintMode(this.mTickMark, this.mTintMode);
            }

            // A tint list picks its color by state, so the current drawable state is pushed again
            // after tinting.
            if (this.mTickMark.isStateful()) {
                this.mTickMark.setState(this.mView.getDrawableState());
            }
        }

    }

    /**
     * Only the tick mark's state animations are skipped to their end.
     */
    void jumpThumbToCurrentState() {
        Drawable tickMark = this.mTickMark;
        if (tickMark != null) {
            tickMark.jumpToCurrentState();
        }

    }

    /**
     * Invalidates only when setState returns true, meaning the new state changed how the drawable
     * looks; unchanged states cause no redraw.
     */
    void refreshThumbState() {
        Drawable tickMark = this.mTickMark;
        if (tickMark != null && tickMark.isStateful() && tickMark.setState(this.mView.getDrawableState())) {
            this.mView.invalidateDrawable(tickMark);
        }

    }

    /**
     * Draws max + 1 marks spread evenly across the padded width and centered vertically. For
     * example, width 220, padding 10 on each side and max 4 give spacing 200 / 4 = 50, so the
     * centers fall at x = 10, 60, 110, 160 and 210. A max of 0 or 1 draws nothing.
     */
    void drawTickMarks(Canvas canvas) {
        if (this.mTickMark != null) {
            int max = this.mView.getMax();
            if (max > 1) {
                int halfWidth = this.mTickMark.getIntrinsicWidth();
                int intrinsicHeight = this.mTickMark.getIntrinsicHeight();
                // A negative intrinsic size, which a drawable reports when it has none, falls back
                // to a half-size of 1, giving a 2-pixel box. An odd width such as 9 gives a
                // half-width of 4 and a box 8 pixels wide.
                if (halfWidth >= 0) {
                    halfWidth /= 2;
                } else {
                    halfWidth = 1;
                }

                int halfHeight;
                if (intrinsicHeight >= 0) {
                    halfHeight = intrinsicHeight / 2;
                } else {
                    halfHeight = 1;
                }

                // The bounds are centered on the origin, so each translation below puts the mark's
                // center on the tick position.
                this.mTickMark.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
                float spacing = (float)(this.mView.getWidth() - this.mView.getPaddingLeft() - this.mView.getPaddingRight()) / (float)max;
                // Saving the canvas here lets restoreToCount undo every translation made in the
                // loop.
                int saveCount = canvas.save();
                // Integer division: a height of 41 puts the row at y = 20.
                canvas.translate((float)this.mView.getPaddingLeft(), (float)(this.mView.getHeight() / 2));

                // The loop runs from 0 to max inclusive, one mark per step; the translation after
                // the last mark is undone by the restore.
                for (int i = 0; i <= max; ++i) {
                    this.mTickMark.draw(canvas);
                    canvas.translate(spacing, 0.0F);
                }

                canvas.restoreToCount(saveCount);
            }

        }
    }
}
