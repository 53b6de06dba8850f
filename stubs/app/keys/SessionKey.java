package app.keys;

/**
 * Stands in for Glide's cache key (renamed by R8; Glide is not available here): what cache
 * entries are stored under.
 */
public interface SessionKey {
}
