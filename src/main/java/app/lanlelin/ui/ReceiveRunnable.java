/*
 * Performs one UI update on ReceiveActivity, chosen by index: 0 switches to the paid state, and
 * any other index sets progressIndicator to INVISIBLE (4), which hides it but keeps its layout
 * space.
 */
package app.lanlelin.ui;

import app.lanlelin.lanlelin.ReceiveActivity;

public final class ReceiveRunnable implements Runnable {
    public final int index;
    public final ReceiveActivity activity;

    public ReceiveRunnable(ReceiveActivity receiveActivity, int i) {
        this.index = i;
        this.activity = receiveActivity;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                this.activity.showPaidState();
                return;
            default:
                this.activity.progressIndicator.setVisibility(4);
                return;
        }
    }
}
