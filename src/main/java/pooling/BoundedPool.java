/*
 * Stores released instances in a fixed array used as a stack. release pushes onto the top and
 * acquire pops the most recently released instance, so the first poolSize slots are always the
 * filled ones.
 */
package pooling;

/**
 * An {@link ObjectPool} that keeps at most a fixed number of instances.
 */
public class BoundedPool<T> implements ObjectPool<T> {

    private final Object[] pool;
    private int poolSize;

    public BoundedPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }

    @Override
    @SuppressWarnings("unchecked")
    public T acquire() {
        if (poolSize > 0) {
            final int lastPooledIndex = poolSize - 1;
            T instance = (T) pool[lastPooledIndex];
            // Clearing the slot drops the pool's reference, leaving the instance held only by its
            // caller.
            pool[lastPooledIndex] = null;
            poolSize--;
            return instance;
        }
        return null;
    }

    @Override
    public boolean release(T instance) {
        // An identity scan over the filled slots rejects releasing the same instance twice.
        for (int i = 0; i < poolSize; i++) {
            if (pool[i] == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        if (poolSize < pool.length) {
            pool[poolSize] = instance;
            poolSize++;
            return true;
        }
        return false;
    }
}
