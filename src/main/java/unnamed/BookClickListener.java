/*
 * Click handler bound to one booking row; it forwards the booking id to a callback, gated by the
 * status check in the typed invoke.
 */
package unnamed;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BookClickListener extends Lambda implements Function1 {
    final Booking book;
    final Function1 onItemClick;

    @Override
    public Object invoke(Object o) {
        // Untyped Function1 entry point: casts the argument to View, delegates to the typed
        // method, and returns Unit.
        invoke((View) o);
        return Unit.INSTANCE;
    }

    public final void invoke(View view) {
        Intrinsics.checkParameterIsNotNull(view, "it");
        // Bookings with status 0 or 1 cannot be opened
        if (book.getStatus() != 0 &&
                book.getStatus() != 1) {
            Function1 clickCallback = this.onItemClick;
            String bookId = this.book.getBookId();
            // A null id throws NullPointerException instead of reaching the callback.
            if (bookId == null) {
                Intrinsics.throwNpe();
            }

            clickCallback.invoke(bookId);
        }
    }

    BookClickListener(Booking book, Function1 onItemClick) {
        super(1);
        this.book = book;
        this.onItemClick = onItemClick;
    }
}
