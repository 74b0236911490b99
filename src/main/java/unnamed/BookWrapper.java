/*
 * Holds one booking, rejecting a null one at construction, and returns it unchanged.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class BookWrapper {
    private final Booking book;

    public final Booking getBook() {
        return this.book;
    }

    public BookWrapper(Booking book) {
        Intrinsics.checkParameterIsNotNull(book, "book");
        this.book = book;
    }
}
