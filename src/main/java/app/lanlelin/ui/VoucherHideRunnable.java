/*
 * Finishes VoucherActivity for kind 0. For any other kind, it hides the progress bar and the
 * layout around it.
 */
package app.lanlelin.ui;

import android.view.View;

import app.lanlelin.lanlelin.VoucherActivity;

public final class VoucherHideRunnable
        implements Runnable {
    public final int kind;
    public final VoucherActivity activity;

    public VoucherHideRunnable(VoucherActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                activity.finish();

                return;
            default: {
                VoucherActivity activity = this.activity;
                // Both the bar and its surrounding layout are hidden, so no empty progress area
                // stays on screen.
                activity.progressBar.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                return;
            }
        }
    }
}
