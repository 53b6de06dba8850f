/*
 * Size-bounded cache of Resource values keyed by SessionKey, built on SyncConfig with the given
 * maximum size. Each entry counts as its Resource size, or 1 when null. Evicted values go to a
 * recycler, and trimToLevel shrinks the cache according to a numeric level.
 */
package app.cache2;

import app.util.SyncConfig;

import app.engine.Engine;
import app.engine.Resource;
import app.keys.SessionKey;

public final class MemoryCacheTrimmer extends SyncConfig {
    public RemovalListener listener;

    public MemoryCacheTrimmer(long maxSize) {
        super(maxSize);
    }

    @Override
    public final int getSize(Object obj) {
        Resource value = (Resource) obj;
        if (value == null) {
            return 1;
        }
        return value.getSize();
    }

    @Override
    public final void onItemEvicted(Object obj, Object obj2) {
        SessionKey key = (SessionKey) obj;
        Resource value = (Resource) obj2;
        RemovalListener listener = this.listener;
        // The listener is cast to Engine, so any listener set here must be an Engine; null values
        // are never recycled.
        if (listener != null && value != null) {
            ((Engine) listener).recycler.recycle(value, true);
        }
    }

    /**
     * Empties the cache at level 40 and above, halves it at level 20 and above or at level 15.
     */
    public final void trimToLevel(int level) {
        // Example: level 60 empties the cache; level 20 with a maxSize of 100 trims to 50; level
        // 10 does nothing.
        if (level >= 40) {
            trimToSize(0L);
            return;
        }
        if (level >= 20 || level == 15) {
            long currentMaxSize;
            synchronized (this) {
                currentMaxSize = this.maxSize;
            }
            trimToSize(currentMaxSize / 2);
        }
    }
}
