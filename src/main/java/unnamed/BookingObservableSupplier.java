package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Deferred;

/**
 * Returns the same observable on every invoke. That observable was created before this supplier.
 */
final class BookingObservableSupplier extends Lambda<Deferred<? extends Object>> implements Function0<Deferred<? extends Object>> {

    final Deferred observable;

    BookingObservableSupplier(Deferred observable) {
        super(0);
        this.observable = observable;
    }

    @Override
    public final Deferred<Object> invoke() {
        return this.observable;
    }
}
