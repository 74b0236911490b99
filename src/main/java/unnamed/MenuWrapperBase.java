package unnamed;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.internal.view.SupportMenu;
import androidx.core.internal.view.SupportMenuItem;

/** A support menu seen as a platform Menu; wrapMenuItem shows a support item as a platform MenuItem. */
class MenuWrapperBase extends MenuWrapperICS {
    private final Context context;

    MenuWrapperBase(Context context, SupportMenu menu) {
        super(context, menu);
        this.context = context;
    }

    final MenuItem wrapMenuItem(MenuItem item) {
        return new MenuItemWrapperICS(this.context, (SupportMenuItem) item);
    }
}
