/*
 * Base for context elements that act as a context holding only themselves: each instance keeps one
 * key, and get, minusKey and fold treat the element as a single-entry set. Key matching is
 * delegated to ElementHelper.
 */
package app.coroutines.context;

import androidx.lifecycle.w_2;

import checks.Checks;
import functions.BinaryFunction;

/**
 * <p>
 * Base class for [ContextSet.ContextElement] implementations.
 * </p>
 */
public abstract class AbstractContextElement implements ContextSet.ContextElement {
    private final ContextSet.ContextKey<?> key;

    public ContextSet plus(ContextSet context) {
        Checks.checkNotNull(context, "context");
        // Adding the empty context returns this element unchanged; otherwise the other context is
        // folded, starting from this element with w_2.l as the step.
        return context == EmptyContext.instance ? this : context.fold(this, w_2.l);
    }

    public AbstractContextElement(ContextSet.ContextKey<?> key) {
        Checks.checkNotNull(key, "key");
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, BinaryFunction<? super R, ? super ContextSet.ContextElement, ? extends R> operation) {
        Checks.checkNotNull(operation, "operation");
        // A one-element fold calls the operation exactly once, with initial and this.
        return operation.apply(initial, this);
    }

    @Override
    public <E extends ContextSet.ContextElement> E get(ContextSet.ContextKey<E> key) {
        return ContextSet.ContextElement.ElementHelper.getIfKeyMatches(this, key);
    }

    @Override
    public ContextSet.ContextKey<?> getKey() {
        return this.key;
    }

    @Override
    public ContextSet minusKey(ContextSet.ContextKey<?> key) {
        return ContextSet.ContextElement.ElementHelper.removeKey(this, key);
    }
}
