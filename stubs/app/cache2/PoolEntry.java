package app.cache2;

/**
 * Stands in for Glide's per-key disk write lock (renamed by R8; Glide is not available here): the
 * entry ObjectPool hands out and takes back.
 */
public final class PoolEntry {
}
