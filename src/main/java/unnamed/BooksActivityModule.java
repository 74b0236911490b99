/*
 * Dagger module that reads the booking screen's start arguments from the BooksActivity intent: a
 * nullable CompleteModel under the key completeModel and a required String under bookId. The
 * static provider methods delegate to the companion, which does the reading.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.qup.driver.ui.bookings.BooksActivity;

import dagger.Provides;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@dagger.Module
public abstract class BooksActivityModule
{
    @Provides
    @Nullable
    public static final BookCompleteFragment.CompleteModel provideCompleteModel(BooksActivity activity)
    {
        // The result may be null, so injection sites must accept null.
        return companion.provideCompleteModel(activity);
    }

    @Provides
    public static final String provideBookId(BooksActivity activity)
    {
        // Never returns null; the companion checks the extra before returning it.
        return companion.provideBookId(activity);
    }

    public static final Companion companion = new Companion(null);

    @dagger.Module
    public static final class Companion
    {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Provides
        @Nullable
        public final BookCompleteFragment.CompleteModel provideCompleteModel(BooksActivity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Serializable extra = activity.getIntent().getSerializableExtra("completeModel");
            // A missing extra and an extra of another Serializable type both yield null.
            return (BookCompleteFragment.CompleteModel) (!(extra instanceof BookCompleteFragment.CompleteModel) ? null : extra);
        }

        @Provides
        public final String provideBookId(BooksActivity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            String bookId = activity.getIntent().getStringExtra("bookId");
            // A missing bookId extra throws here instead of producing a null String.
            Intrinsics.checkExpressionValueIsNotNull(bookId, "activity.intent.getStringExtra(\"bookId\")");
            return bookId;
        }
    }
}
