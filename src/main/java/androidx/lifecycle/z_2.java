/*
 * Application-wide activity callbacks that maintain ProcessLifecycleOwner's started and resumed
 * counters. When a counter reaches zero, they schedule a delayed pause or send ON_STOP. Before
 * each activity is created, they register a y_2 on it to handle the start and resume side.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public final class z_2 extends EmptyActivityLifecycleCallbacks {
    final ProcessLifecycleOwner this$0;

    public z_2(ProcessLifecycleOwner owner) {
        this.this$0 = owner;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Below API 29, the activity's report fragment, found by its fixed tag, is given the
        // owner's initialization listener.
        if (Build.VERSION.SDK_INT < 29) {
            int staticValue = ReportFragment.k;
            ((ReportFragment) activity.getFragmentManager()
                    .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag")).mProcessListener = this.this$0.mInitializationListener;
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        ProcessLifecycleOwner owner = this.this$0;

        --owner.mResumedCounter;
        if (owner.mResumedCounter == 0) {
            // The pause runnable is posted with a 700 ms delay rather than run at once.
            owner.mHandler.postDelayed(owner.mDelayedPauseRunnable, 700L);
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        ProcessLifecycleOwner owner = this.this$0;

        --owner.mStartedCounter;
        // ON_STOP needs both zero started activities and a pause already marked sent. It sets
        // mStopSent so that y_2 sends ON_START on the next start.
        if (owner.mStartedCounter == 0 && owner.mPauseSent) {
            owner.mRegistry.handleLifecycleEvent(k_2.ON_STOP);
            owner.mStopSent = true;
        }

    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle bundle) {
        activity.registerActivityLifecycleCallbacks(new y_2(this));
    }
}
