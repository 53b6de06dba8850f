package app.cache2;

/**
 * Stands in for Glide's memory-cache removal listener (renamed by R8; Glide is not available
 * here): told of the resources the cache drops.
 */
public interface RemovalListener {
}
