package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for androidx lifecycle-process's ProcessLifecycleOwner (an AAR, not served here): the
 * counters of started and resumed activities and the process-wide registry the activity callbacks
 * (y_2, z_2) drive. The process starts as paused and stopped.
 */
public class ProcessLifecycleOwner {
    public int mStartedCounter;
    public int mResumedCounter;
    public boolean mPauseSent = true;
    public boolean mStopSent = true;
    public final LifecycleRegistry mRegistry = new LifecycleRegistry();
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    // Posted when the last resumed activity pauses: pause, then stop when nothing is started.
    public final Runnable mDelayedPauseRunnable = () -> {
        if (mResumedCounter == 0) {
            mPauseSent = true;
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        if (mStartedCounter == 0 && mPauseSent) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            mStopSent = true;
        }
    };

    public final ReportFragment.ActivityInitializationListener mInitializationListener = this::activityResumed;

    public void activityResumed() {
        ++mResumedCounter;
        if (mResumedCounter == 1) {
            if (mPauseSent) {
                mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                mPauseSent = false;
            } else {
                mHandler.removeCallbacks(mDelayedPauseRunnable);
            }
        }
    }
}
