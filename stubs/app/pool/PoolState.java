package app.pool;

/**
 * Stands in for Glide's pooled-object state (renamed by R8; Glide is not available here): the
 * state a Poolable hands out.
 */
public final class PoolState {
}
