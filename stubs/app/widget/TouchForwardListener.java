package app.widget;

import android.view.View;

/**
 * Stands in for AppCompat's ForwardingListener (renamed by R8; AppCompat is not available here):
 * the source view, whether touches are being forwarded, and the pending PressRunnables posted on
 * the view.
 */
public abstract class TouchForwardListener {
    public final View sourceView;
    public boolean forwarding;
    public Runnable disallowIntercept;
    public Runnable triggerLongPress;

    public TouchForwardListener(View sourceView) {
        this.sourceView = sourceView;
    }

    public void clearCallbacks() {
        if (triggerLongPress != null) {
            sourceView.removeCallbacks(triggerLongPress);
        }
        if (disallowIntercept != null) {
            sourceView.removeCallbacks(disallowIntercept);
        }
    }

    /** Starts forwarding touches to the popup; true when it started. */
    public abstract boolean startForwarding();
}
