package pool;

/**
 * Whether a {@link Pools.Poolable} object currently sits in its pool.
 */
public class PoolState {

    private volatile boolean released;

    public void setReleased(boolean released) {
        this.released = released;
    }
}
