package app.cache2;

import java.io.File;

import app.disk.TagRequest;
import app.keys.SessionKey;

/**
 * Interface for storing cache entries.
 */
public interface CacheEntryStore {
    /**
     * Writes a cache entry.
     *
     * @param session The session key.
     * @param request The tag request to write.
     */
    void writeEntry(SessionKey session, TagRequest request);

    /**
     * Gets the cache file for a session.
     *
     * @param session The session key.
     * @return The cache file.
     */
    File getCacheFile(SessionKey session);
}
