package pool;

import java.util.concurrent.TimeUnit;

/** Stand-in for a clock that counts a time source in a time unit. */
public class SyncConfig {
    public final tasks.ModuleWriter source;
    public final TimeUnit unit;

    public SyncConfig(tasks.ModuleWriter source, TimeUnit unit) {
        this.source = source;
        this.unit = unit;
    }
}
