package app.coroutines.context;

/**
 * An owner of a [ContextSet].
 */
public interface ContextHolder<T> {
    /**
     * Returns the owned [ContextSet].
     */
    public ContextSet getContext();
}
