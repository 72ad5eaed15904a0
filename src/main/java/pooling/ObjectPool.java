package pooling;

/**
 * A pool of reusable instances.
 */
public interface ObjectPool<T> {

    /** Returns a pooled instance, or null when the pool is empty. */
    T acquire();

    /** Gives an instance back; returns false when the pool does not keep it. */
    boolean release(T instance);
}
