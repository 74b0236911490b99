package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Deferred;

/**
 * Returns the same deferred on every invoke. That deferred was created before this supplier.
 */
final class BookingObservableSupplier extends Lambda<Deferred<? extends Object>> implements Function0<Deferred<? extends Object>> {

    final Deferred deferred;

    BookingObservableSupplier(Deferred deferred) {
        super(0);
        this.deferred = deferred;
    }

    @Override
    public final Deferred<Object> invoke() {
        return this.deferred;
    }
}
