/*
 * Per-activity callbacks, registered by z_2, that pass post-start and post-resume events to the
 * owning ProcessLifecycleOwner.
 */
package androidx.lifecycle;

import android.app.Activity;

public final class y_2 extends EmptyActivityLifecycleCallbacks {
    final z_2 this$1;

    public y_2(z_2 callbacks) {
        this.this$1 = callbacks;
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        ProcessLifecycleOwner owner = this.this$1.this$0;

        // The first start after a stop was sent emits ON_START and clears mStopSent, so later
        // starts while other activities are running emit nothing.
        ++owner.mStartedCounter;
        if (owner.mStartedCounter == 1 && owner.mStopSent) {
            owner.mRegistry.handleLifecycleEvent(k_2.ON_START);
            owner.mStopSent = false;
        }

    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        this.this$1.this$0.activityResumed();
    }
}
