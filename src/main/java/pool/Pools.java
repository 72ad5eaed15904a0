/*
 * Builds object pools that wrap a bounded store with a factory and a resetter. acquire takes a
 * stored instance or creates one through the factory. release resets the instance, then hands it
 * back to the store. Poolable instances have their pool state flagged on each acquire and release.
 * List pools clear each list on release; other pools use a resetter that does nothing.
 */
package pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pooling.BoundedPool;
import pooling.ObjectPool;

public abstract class Pools {

  public interface Poolable {
    PoolState getPoolState();
  }

  public interface Factory<T> {
    /** Create a new instance. */
    T create();
  }

  public interface Resetter<T> {
    void reset(T object);
  }
  /**
   * The unchecked cast in getDefaultResetter lets this one stateless instance serve every element
   * type, since reset never touches its argument.
   */
  private static final Resetter<Object> noOpResetter =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  private static <T> ObjectPool<T> wrapWithDefaultResetter(
      ObjectPool<T> pool, Factory<T> factory) {
    return newResettingPool(pool, factory, getDefaultResetter());
  }

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> getDefaultResetter() {
    return (Resetter<T>) noOpResetter;
  }

  public static <T> ObjectPool<T> createPool(int maxPoolSize, Factory<T> factory) {
    return wrapWithDefaultResetter(new BoundedPool<T>(maxPoolSize), factory);
  }

  /**
   * Twenty is the size limit passed to BoundedPool for the default list pool.
   */
  public static ObjectPool<List<Object>> createDefaultListPool() {
    return createListPool(20);
  }

  public static ObjectPool<List<Object>> createListPool(int maxPoolSize) {
    return newResettingPool(new BoundedPool<List<Object>>(maxPoolSize), new Factory<List<Object>>() {
      @Override
      public List<Object> create() {
        return new ArrayList<>();
      }
    }, new Resetter<List<Object>>() {
      @Override
      public void reset(List<Object> objects) {
        objects.clear();
      }
    });
  }

  private static <T> ObjectPool<T> newResettingPool(
      ObjectPool<T> pool,
      Factory<T> factory,
      Resetter<T> resetter) {
    return new ResettingPool<>(pool, factory, resetter);
  }

  private static final class ResettingPool<T> implements ObjectPool<T> {
    private final ObjectPool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    ResettingPool(
        ObjectPool<T> pool,
        Factory<T> factory,
        Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T result = pool.acquire();
      // An empty store yields null, so a fresh instance is created. The creation is logged only
      // when verbose logging is enabled for the FactoryPools tag.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      if (result instanceof Poolable) {
        ((Poolable) result).getPoolState().setReleased(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      if (instance instanceof Poolable) {
        ((Poolable) instance).getPoolState().setReleased(true /*isReleased*/);
      }
      // Reset runs before the store decides whether to keep the instance, so an instance the store
      // turns away is still reset; the store's answer is returned.
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
