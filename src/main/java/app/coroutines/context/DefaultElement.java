/*
 * Context element type with a zero initial value and one shared key.
 */
package app.coroutines.context;

public interface DefaultElement extends ContextSet.ContextElement {
    int initialValue = 0;

    final class DefaultKey implements ContextSet.ContextKey<DefaultElement> {
        public static final DefaultKey instance = new DefaultKey();
    }
}
