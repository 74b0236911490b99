/*
 * Reads a compound button's drawable and tint attributes from XML and keeps its own tint list and
 * tint mode, which it reapplies to the button's drawable. applyAttributes picks the button
 * drawable. It tries buttonCompat first and falls back to android:button, then hands any tint
 * attributes to CompoundButtonCompat. Each setter stores a value, raises its has-flag and calls
 * applyButtonTint. That method wraps and mutates the current drawable, tints it and sets it back
 * on the button. toggle reapplies the tint on every other call.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;

public class CompoundButtonTintHelper {
    private final CompoundButton button;

    /**
     * The has-flags tell "never set" apart from "set to null". A setter called with null still
     * counts, and applyButtonTint then passes that null to DrawableCompat.
     */
    private boolean hasButtonTint = false;
    private boolean hasButtonTintMode = false;
    /**
     * Alternates on each toggle call and starts false. The first call applies the tint and the
     * second call only resets the flag.
     */
    private boolean skipNextToggle;

    private ColorStateList buttonTintList = null;
    private PorterDuff.Mode buttonTintMode = null;

    public CompoundButtonTintHelper(CompoundButton button) {
        this.button = button;
    }

    public void applyAttributes(AttributeSet set, int defStyle) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(button.getContext(), set, R.styleable.CompoundButton, defStyle, 0);
        // Records where the attribute values came from on the view, using the same styleable and
        // default style as the lookup above; it runs before recycle.
        ViewCompat.saveAttributeDataForStyleable(button, button.getContext(), R.styleable.CompoundButton, set, a.getWrappedTypeArray(), defStyle, 0);
        try {
            int resourceId;
            // Set only when the buttonCompat drawable loads, so a missing attribute, a zero id or
            // a NotFoundException all fall through to android:button.
            boolean compatSuccess = false;

            //compat support
            if (a.hasValue(R.styleable.CompoundButton_buttonCompat)) {
                // A resource id of 0 means the attribute holds no reference, so that case is
                // skipped.
                resourceId = a.getResourceId(R.styleable.CompoundButton_buttonCompat, 0);
                if (resourceId != 0) {
                    try {
                        button.setButtonDrawable(AppCompatResources.getDrawable(button.getContext(), resourceId));
                        compatSuccess = true;
                    } catch (Resources.NotFoundException ignored) {
                        // falls back to android:button below
                    }
                }
            }

            //try fw if no compat support
            if (!compatSuccess) {
                if (a.hasValue(R.styleable.CompoundButton_android_button)) {
                    resourceId = a.getResourceId(R.styleable.CompoundButton_android_button, 0);
                    if (resourceId != 0) {
                        // Unlike the compat branch, a Resources.NotFoundException here is not
                        // caught. It leaves the method after the finally block recycles the array.
                        button.setButtonDrawable(AppCompatResources.getDrawable(
                            button.getContext(),
                            resourceId
                        ));
                    }
                }
            }

            // Tint attributes are read after the drawable is chosen, so they act on whichever
            // drawable was set above.
            if (a.hasValue(R.styleable.CompoundButton_buttonTint)) {
                CompoundButtonCompat.setButtonTintList(button, a
                    .getColorStateList(R.styleable.CompoundButton_buttonTint));
            }
            if (a.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
                // parseTintMode maps the stored enum int to a PorterDuff.Mode. The -1 default and
                // any unknown value give the null fallback.
                CompoundButtonCompat.setButtonTintMode(button, DrawableUtils.parseTintMode(a
                    .getInt(R.styleable.CompoundButton_buttonTintMode, -1), null));
            }
        } finally {
            // Recycling in finally returns the typed array even if a drawable lookup or setter
            // throws.
            a.recycle();
        }
    }

    ///////////
    // Tinting

    /**
     * @param tint the tint list
     */
    public void setButtonTintList(ColorStateList tint) {
        buttonTintList = tint;
        hasButtonTint = true;
        // Applies at once, so a tint set after the drawable is already attached takes effect
        // without waiting for another call.
        applyButtonTint();
    }

    /**
     * @return drawable tint list
     */
    public ColorStateList getButtonTintList() {
        return buttonTintList;
    }

    /**
     * @param tintMode the tint mode
     */
    public void setButtonTintMode(PorterDuff.Mode tintMode) {
        buttonTintMode = tintMode;
        hasButtonTintMode = true;
        // Same flow as setButtonTintList: store, mark as set, reapply to the current drawable.
        applyButtonTint();
    }

    /**
     * @return the tint mode
     */
    public PorterDuff.Mode getButtonTintMode() {
        return buttonTintMode;
    }

    /**
     * Calls alternate. The first, third and fifth calls reapply the tint, and the calls in between
     * only clear skipNextToggle.
     */
    public void toggle() {
        if (skipNextToggle) {
            skipNextToggle = false;
        } else {
            skipNextToggle = true;
            applyButtonTint();
        }
    }

    /**
     * Does nothing when the button has no drawable or neither setter has run, so drawables that
     * were never tinted through this helper are left untouched.
     */
    void applyButtonTint() {
        Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(button);
        if (buttonDrawable != null) {
            if (hasButtonTint || hasButtonTintMode) {
                // wrap makes the drawable accept tint through DrawableCompat, and mutate gives it
                // its own state. Tinting it then does not change other buttons that load the same
                // resource.
                buttonDrawable = DrawableCompat.wrap(buttonDrawable).mutate();
                if (hasButtonTint) {
                    DrawableCompat.setTintList(buttonDrawable, buttonTintList);
                }
                if (hasButtonTintMode) {
                    DrawableCompat.setTintMode(buttonDrawable, buttonTintMode);
                }
                // The wrapped drawable may not carry the button's current state, so it is synced,
                // for example to checked, before being set. Otherwise it could show the wrong
                // state's color until the next state change.
                if (buttonDrawable.isStateful()) {
                    buttonDrawable.setState(button.getDrawableState());
                }
                button.setButtonDrawable(buttonDrawable);
            }
        }
    }

    /**
     * Below API 17 this adds the button drawable's intrinsic width to the given width. On newer
     * versions, or with no drawable, the input comes back unchanged. Example: imageWidth 10 with a
     * 32-pixel-wide drawable on API 16 returns 42.
     */
    public int adjustWidthForSdk(int imageWidth) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Drawable drawable = CompoundButtonCompat.getButtonDrawable(button);
            if (drawable != null) {
                imageWidth += drawable.getIntrinsicWidth();
            }
        }

        return imageWidth;
    }
}
