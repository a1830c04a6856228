package app.coroutines.context;

import checks.Checks;
import functions.UnaryFunction;

/**
 * A helper class for defining typesafe [ContextSet] key types
 * for base and derived elements of the same type.
 */
public abstract class AbstractContextKey<B extends ContextSet.ContextElement, E extends B>
        implements ContextSet.ContextKey<E> {
    public final UnaryFunction<ContextSet.ContextElement, E> castFunction;
    public final ContextSet.ContextKey<?> topKey;

    public AbstractContextKey(ContextSet.ContextKey<B> baseKey, UnaryFunction<? super ContextSet.ContextElement, ? extends E> castFunction) {
        Checks.checkNotNull(baseKey, "baseKey");
        // Same function object, held under a narrower generic signature.
        @SuppressWarnings("unchecked") final UnaryFunction<ContextSet.ContextElement, E> castFunction2 = UnaryFunction.class.cast(castFunction);
        this.castFunction = castFunction2;

        // topKey always ends at the root of a key chain: a key based on B, where B is based on A,
        // gets A, because B already stores A.
        if (baseKey instanceof AbstractContextKey) {
            this.topKey = ((AbstractContextKey<?, ?>) baseKey).topKey;
        } else {
            this.topKey = baseKey;
        }
    }

    /**
     * Casts the [element] to [E] type using [castFunction].
     */
    public final E tryCast(ContextSet.ContextElement element) {
        Checks.checkNotNull(element, "element");
        // The result is whatever castFunction returns for element.
        return castFunction.apply(element);
    }
}
