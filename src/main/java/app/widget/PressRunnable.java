/*
 * Runs delayed work for a TouchForwardListener, with the kind index choosing the task. Kind 0
 * stops the source view's parent from intercepting touches. Any other kind clears the listener's
 * pending callbacks and may then take over the gesture.
 */
package app.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class PressRunnable implements Runnable {
    public final int kind;
    public final TouchForwardListener listener;

    public PressRunnable(TouchForwardListener listenerVar, int i) {
        this.kind = i;
        this.listener = listenerVar;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                ViewParent ibuttonparent = listener.sourceView.getParent();
                // A view with no parent has nobody to intercept, so the request is skipped.
                if(ibuttonparent != null) {
                    ibuttonparent.requestDisallowInterceptTouchEvent(true);
                    return;
                }
                return;

            default:
                TouchForwardListener listener = this.listener;
                listener.clearCallbacks();
                View view = listener.sourceView;
                // startForwarding is evaluated last, so it runs only for an enabled view that is
                // not long-clickable.
                if(view.isEnabled() && !view.isLongClickable() && listener.startForwarding()) {
                    // The parent is told first so it cannot claim the gesture while the cancel is
                    // delivered.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // send a cancel event (action 3) so the source view drops its own touch handling
                    long upTime = SystemClock.uptimeMillis();
                    MotionEvent obtain = MotionEvent.obtain(upTime, upTime, 3, 0f, 0f, 0);
                    view.onTouchEvent(obtain);
                    obtain.recycle();
                    listener.forwarding = true;
                    return;
                }
        }
    }
}
