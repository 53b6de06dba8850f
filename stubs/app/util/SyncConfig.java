package app.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for Glide's LRU cache (renamed by R8; Glide is not available here): entries in
 * access order, sized by getSize(), the eldest evicted first when trimming.
 */
public class SyncConfig {
    public final LinkedHashMap<Object, Object> entries = new LinkedHashMap<>(100, 0.75f, true);
    public long maxSize;
    public long currentSize;

    public SyncConfig(long maxSize) {
        this.maxSize = maxSize;
    }

    public int getSize(Object value) {
        return 1;
    }

    public void onItemEvicted(Object key, Object value) {
    }

    public synchronized void trimToSize(long size) {
        Iterator<Map.Entry<Object, Object>> it = entries.entrySet().iterator();
        while (currentSize > size && it.hasNext()) {
            Map.Entry<Object, Object> eldest = it.next();
            it.remove();
            currentSize -= getSize(eldest.getValue());
            onItemEvicted(eldest.getKey(), eldest.getValue());
        }
    }
}
