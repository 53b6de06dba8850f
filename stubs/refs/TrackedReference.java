package refs;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/** Stand-in for Glide's ResourceWeakReference: a weak reference queued when its resource is gone. */
public class TrackedReference extends WeakReference<Object> {
    public TrackedReference(Object resource, ReferenceQueue<Object> queue) {
        super(resource, queue);
    }
}
