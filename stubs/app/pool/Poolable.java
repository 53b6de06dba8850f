package app.pool;

/**
 * Stands in for Glide's poolable object (renamed by R8; Glide is not available here): an object
 * kept in a pool, with its state.
 */
public interface Poolable {
    PoolState getState();
}
