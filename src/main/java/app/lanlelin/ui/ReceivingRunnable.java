/*
 * Performs one UI step on ReceivingActivity, chosen by index: 0 finishes the activity, and any
 * other index sets progressBar to GONE (8), which hides it and frees its layout space.
 */
package app.lanlelin.ui;

import app.lanlelin.lanlelin.ReceivingActivity;

public final class ReceivingRunnable implements Runnable {
    public final int index;
    public final ReceivingActivity activity;

    public ReceivingRunnable(ReceivingActivity receivingActivity, int i) {
        this.index = i;
        this.activity = receivingActivity;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                this.activity.finish();
                return;
            default:
                this.activity.progressBar.setVisibility(8);
                return;
        }
    }
}
