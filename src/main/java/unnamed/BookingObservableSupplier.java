package unnamed;

/**
 * Returns the same observable on every invoke. That observable was created before this supplier.
 */
final class BookingObservableSupplier extends cnf<crq<? extends Object>> implements clx<crq<? extends Object>> {

    final crq observable;

    BookingObservableSupplier(crq observable) {
        super(0);
        this.observable = observable;
    }

    @Override
    public final crq<Object> invoke() {
        return this.observable;
    }
}
