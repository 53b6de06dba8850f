package app.lanlelin.ui;

import android.os.Process;
import android.view.View;

import app.lanlelin.lanlelin.WithdrawLnurlActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.ReferenceQueue;

/**
 * One Runnable serves several unrelated jobs. kind decides how target is cast, so pairing a kind
 * with the wrong target type throws ClassCastException.
 */
public final class TaskDispatcher
        implements Runnable {
    public final int kind;
    public final Object target;

    public TaskDispatcher(
            int kind,
            Object target
    ) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                state.ValueHolder holder = (state.ValueHolder) this.target;
                holder.value = holder.pendingValue;
                return;
            }
            case 1: {
                WithdrawLnurlActivity activity = (WithdrawLnurlActivity) this.target;
                activity.progressIndicator.setVisibility(View.GONE);
                return;
            }
            case 2: {
                // 10 is the background priority. It stays on the thread after the task returns,
                // which matters when the thread is reused.
                Process.setThreadPriority(10);
                Runnable task = (Runnable) this.target;
                task.run();
                return;
            }
            case 3: {
                cache.ReferenceCleaner cleaner = (cache.ReferenceCleaner) this.target;
                // drains the reference queue for the lifetime of the thread
                while (true) {
                    try {
                        while (true) {
                            refs.TrackedReference ref = (refs.TrackedReference) ((ReferenceQueue) cleaner.queue).remove();
                            cleaner.cleanUp(ref);
                        }
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            // A null drag helper counts as not settling. While the helper still reports settling,
            // settleTo is called again with the same target state.
            default: {
                sheet.SettleState owner = (sheet.SettleState) this.target;
                owner.pending = false;
                BottomSheetBehavior backdrop;
                backdrop = (BottomSheetBehavior) owner.behavior;
                boolean dragging;
                dragging = false;
                drag.DragHelper helper;
                helper = backdrop.M;
                if (helper != null) {
                    boolean settling;
                    settling = helper.continueSettling();
                    if (settling) {
                        dragging = true;
                    }
                }
                if (dragging) {
                    owner.settleTo(owner.targetState);
                } else if (backdrop.L == 2) {
                    backdrop.A(owner.targetState);
                }

                return;
            }
        }
    }
}
