/*
 * Shared error consumer that discards every throwable it receives without acting on it.
 */
package unnamed;

import io.reactivex.functions.Consumer;

final class IgnoreErrorConsumer<T> implements Consumer<Throwable> {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    @Override
    public final void accept(Throwable e) {
    }

}
