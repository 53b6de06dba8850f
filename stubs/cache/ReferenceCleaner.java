package cache;

import java.lang.ref.ReferenceQueue;
import java.util.HashSet;
import java.util.Set;

import refs.TrackedReference;

/** Stand-in for Glide's ActiveResources: the live references, dropped once their resource is collected. */
public class ReferenceCleaner {
    public final ReferenceQueue<Object> queue = new ReferenceQueue<>();
    public final Set<TrackedReference> active = new HashSet<>();

    public synchronized void cleanUp(TrackedReference ref) {
        active.remove(ref);
    }
}
