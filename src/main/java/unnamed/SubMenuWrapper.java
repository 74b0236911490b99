/*
 * Adapter that lets code holding the platform SubMenu type drive a SupportSubMenu; header and icon
 * calls pass straight through, and getItem wraps the inner item through the base class's
 * wrapMenuItem.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.core.internal.view.SupportSubMenu;

/**
 * Presents a SupportSubMenu through the platform SubMenu interface. Every setter forwards to the
 * inner menu.
 */
class SubMenuWrapper extends MenuWrapperBase implements SubMenu {
    /**
     * Typed as SupportSubMenu so the submenu-only calls below need no cast.
     */
    private final SupportSubMenu subMenu;

    SubMenuWrapper(Context context, SupportSubMenu subMenu) {
        super(context, subMenu);
        this.subMenu = subMenu;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        this.subMenu.setHeaderTitle(titleRes);
        // Returns the wrapper, not the inner menu, so chained calls stay on the SubMenu interface.
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        this.subMenu.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        this.subMenu.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        this.subMenu.setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        this.subMenu.setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        this.subMenu.clearHeader();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        this.subMenu.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        this.subMenu.setIcon(icon);
        return this;
    }

    @Override
    public MenuItem getItem() {
        // The inner item goes through wrapMenuItem rather than being returned as is.
        return this.wrapMenuItem(this.subMenu.getItem());
    }
}
