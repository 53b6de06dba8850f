/*
 * The activity and action are fixed at construction, so each run repeats the same branch.
 */
package app.lanlelin.ui;

import app.lanlelin.lanlelin.SendActivity;

/**
 * Action 0 leaves SendActivity: to main when readyFlag is set, otherwise through superBackPressed. Any
 * other action hides the progress bar.
 */
public final class SendRunnable2 implements Runnable {
    public final SendActivity activity;
    public final int action;

    public SendRunnable2(SendActivity sendActivity, int action) {
        this.action = action;
        this.activity = sendActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                SendActivity sendActivity = this.activity;
                if (sendActivity.readyFlag) {
                    sendActivity.returnToMain();
                    return;
                } else {
                    try {
                        // Exceptions from the superclass back handling are swallowed, while the
                        // returnToMain call above is not guarded.
                        SendActivity.superBackPressed(sendActivity);
                        return;
                    } catch (Exception unused) {
                        return;
                    }
                }
            default:
                // 8 is View.GONE, so the bar is removed from the layout rather than just made
                // invisible.
                this.activity.progressBar.setVisibility(8);
                return;
        }
    }
}
