package app.cache2;

import app.util.Util;

import app.parsing.TagRequest;

import java.util.ArrayDeque;

/**
 * Object pool backed by an {@link ArrayDeque}.
 */
public final class ObjectPool {
  /**
   * Pool of reusable objects.
   */
  public final ArrayDeque pool;

  /**
   * Creates an object pool. Mode 1 reads {@link Util#CHARS} and starts with a zero-capacity queue.
   *
   * @param mode construction mode
   */
  public ObjectPool(int mode) {
    switch (mode) {
      case 1: {
        char[] chars = Util.CHARS;
        pool = new ArrayDeque<>(0);
        return;
      }
      default:
        pool = new ArrayDeque<>();
        return;
    }
  }

  /**
   * Returns an object from the pool if one exists, or create a new object.
   *
   * @return object
   */
  public PoolEntry acquire() {
    PoolEntry item;
    synchronized (pool) {
      item = (PoolEntry) pool.poll();
    }
    if (item == null) {
      item = new PoolEntry();
    }
    return item;
  }

  /**
   * Releases the object back to this pool.
   *
   * @param value object to return to the pool
   */
  public void release(PoolEntry value) {
    synchronized (pool) {
      if (pool.size() < 10) {
        pool.offer(value);
      }
    }
  }

  public void recycle(TagRequest msg) {
    msg.buffer = null;
    msg.state = null;
    synchronized (pool) {
      pool.offer(msg);
    }
  }
}
