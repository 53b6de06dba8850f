/*
 * Each kind runs a different job on the object in target, and each job writes straight into that
 * object's fields or calls its methods, so there is no state here beyond the pair. Kind 0
 * publishes a LiveData's pending value, 1 hides the withdraw screen's progress indicator, 2 runs a
 * wrapped Runnable at lower priority, and 3 loops forever on a reference cleaner's queue. Any kind
 * not listed falls to default, which drives a bottom sheet toward its target state.
 */
package jobs;

import android.os.Process;
import android.view.View;

import app.lanlelin.lanlelin.NFCActivity;
import app.lanlelin.lanlelin.PassCodeSetupActivity;
import app.lanlelin.lanlelin.PayLnurlActivity;
import app.lanlelin.lanlelin.R;
import app.lanlelin.lanlelin.WithdrawLnurlActivity;
import app.lanlelin.ui.EventSourceClient;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.ReferenceQueue;

/**
 * One Runnable serves several unrelated jobs. kind decides how target is cast, so pairing a kind
 * with the wrong target type throws ClassCastException. Also imported as tasks.ResetRunnable,
 * tasks.RestartRunnable and tasks.UiTask: kind 25 connects the event-stream client, 27 restarts
 * the card screen's NFC reading, 28 starts the passcode setup over, 29 hides the LNURL-pay
 * screen's progress.
 */
public final class JobRunnable
        implements Runnable {
    public final int kind;
    public final Object target;

    public JobRunnable(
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
                androidx.lifecycle.LiveData holder = (androidx.lifecycle.LiveData) this.target;
                // The staged pendingValue is assigned directly to value, so whatever was staged
                // last becomes the current value.
                holder.value = holder.pendingValue;
                return;
            }
            case 1: {
                WithdrawLnurlActivity activity = (WithdrawLnurlActivity) this.target;
                activity.progressIndicator.setVisibility(View.GONE);
                return;
            }
            case 2: {
                // Priority 10 is Android's background level; it is set on the thread calling run
                // and is not restored afterwards, so it stays for that thread after the task
                // returns.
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
                            // remove() blocks until a reference is enqueued, so cleanUp sees the
                            // references one at a time in the order they arrive.
                            refs.TrackedReference ref = (refs.TrackedReference) ((ReferenceQueue) cleaner.queue).remove();
                            cleaner.cleanUp(ref);
                        }
                    } catch (InterruptedException ex) {
                        // Re-setting the interrupt flag lets the thread's owner still see the
                        // interrupt; this catch is the only way out of the loop.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            case 25:
                ((EventSourceClient) target).connect();
                return;
            case 27: {
                NFCActivity nfc = (NFCActivity) target;
                nfc.nfcManager.l();
                nfc.nfcManager.k();
                return;
            }
            case 28: {
                PassCodeSetupActivity setup = (PassCodeSetupActivity) target;
                setup.firstCode = null;
                setup.messageView.setText(R.string.label_pass_code);
                setup.passCodeView.clear();
                return;
            }
            case 29: {
                PayLnurlActivity pay = (PayLnurlActivity) target;
                pay.progressBar.setVisibility(View.GONE);
                pay.loadingLayout.setVisibility(View.GONE);
                return;
            }
            default: {
                sheet.SettleState owner = (sheet.SettleState) this.target;
                // pending is cleared before the checks below, so it is false on every path out of
                // this branch.
                owner.pending = false;
                BottomSheetBehavior backdrop;
                backdrop = (BottomSheetBehavior) owner.behavior;
                boolean dragging;
                // dragging stays false when the sheet has no DragHelper (M is null), and becomes
                // true only while continueSettling() reports more settling to do.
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
                // While still settling, settleTo runs again with the same targetState; otherwise A
                // gets targetState only when L equals 2, and nothing else happens.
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
