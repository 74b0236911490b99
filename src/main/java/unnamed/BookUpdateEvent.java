/*
 * Serializable event holding one Booking; the constructor throws if given null, so getBook never
 * returns null.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class BookUpdateEvent implements Serializable {

    private final Booking book;

    public BookUpdateEvent(Booking book) {
        Intrinsics.checkParameterIsNotNull(book, "book");
        this.book = book;
    }

    public final Booking getBook() { return book; }
}
