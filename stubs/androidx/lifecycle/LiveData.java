package androidx.lifecycle;

/**
 * Stand-in for androidx LiveData (an AAR not served here): its value and the value posted for it
 * from another thread (jobs.JobRunnable kind 0 moves one to the other), and the count of active
 * observers that ObserverWrapper keeps.
 */
public class LiveData {
    public volatile Object value;
    public volatile Object pendingValue;
    public int mActiveCount;
    public boolean mChangingActiveState;

    /**
     * Called when an observer turns active. Its type (app.versioning.CompatWrapper) has no change
     * callback, so nothing is delivered; an observer that should no longer be active is turned
     * inactive, as LiveData does before it delivers.
     */
    public void dispatchingValue(ObserverWrapper observer) {
        if (observer.k && !observer.shouldBeActive()) observer.activeStateChanged(false);
    }
}
