/*
 * Context with no elements, shared through one instance: lookups give null, folds give back the
 * initial value and removing any key gives the same instance.
 */
package app.coroutines.context;

import checks.Checks;
import functions.BinaryFunction;

import java.io.Serializable;

public final class EmptyContext implements ContextSet, Serializable {
    public static final EmptyContext instance = new EmptyContext();

    @Override
    public final <E extends ContextSet.ContextElement> E get(ContextSet.ContextKey<E> key) {
        // A null key is still rejected here, although no key can ever match.
        Checks.checkNotNull(key, "key");
        return null;
    }

    @Override
    public final <R> R fold(R initial, BinaryFunction<? super R, ? super ContextSet.ContextElement, ? extends R> operation) {
        // The operation is never called, so it is not null-checked.
        return initial;
    }

    @Override
    public final ContextSet minusKey(ContextSet.ContextKey<?> key) {
        Checks.checkNotNull(key, "key");
        return this;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
       return "EmptyCoroutineContext";
    }
}
