package app.coroutines.context;

import checks.Checks;
import functions.BinaryFunction;

/**
 * Set of [context elements][ContextSet.ContextElement].
 */
public interface ContextSet {
    /**
     * Returns the element with the given [key] from this context or <code>null</code>.
     */
    <E extends ContextElement> E get(ContextKey<E> key);

    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * from left to right to current accumulator value and each element of this context.
     */
    <R> R fold(R initial, BinaryFunction<? super R, ? super ContextElement, ? extends R> operation);

    /**
     * Returns a context containing elements of this context minus the element with the given [key].
     * If this context does not contain an element with the specified [key], returns this context as is.
     */
    ContextSet minusKey(ContextKey<?> key);

    /**
     * Key for the elements of [ContextSet]. [E] is a subtype of [ContextSet.ContextElement]
     * that can be stored in this context.
     */
    interface ContextKey<E extends ContextElement> {
    }

    /**
     * An element of the [ContextSet]. An element of the context is a singleton context by itself.
     */
    public interface ContextElement extends ContextSet {
        /**
         * A key of this context element.
         */
        ContextKey<?> getKey();

        @Override
        <E extends ContextSet.ContextElement> E get(ContextSet.ContextKey<E> key);

        /**
         * Default implementations of [ContextElement] methods.
         */
        final class ElementHelper {
            /**
             * Returns element as E only when its key equals key, otherwise null. The unchecked
             * cast holds as long as each key is used only by elements of its own E type.
             */
            public static <E extends ContextElement> E getIfKeyMatches(final ContextElement element, ContextKey<E> key) {
                Checks.checkNotNull(key, "key");
                if (!Checks.areEqual((Object) element.getKey(), (Object) key)) {
                    return null;
                } else {
                    @SuppressWarnings("unchecked") final E result = (E) element;
                    return result;
                }
            }

            /**
             * Removing its own key leaves the empty context. Any other key leaves the element
             * unchanged, as minusKey requires.
             */
            public static ContextSet removeKey(final ContextElement element, ContextKey<?> key) {
                Checks.checkNotNull(key, "key");
                return (Checks.areEqual((Object) element.getKey(), (Object) key) ? (ContextSet) EmptyContext.instance : (ContextSet) element);
            }
        }
    }
}
