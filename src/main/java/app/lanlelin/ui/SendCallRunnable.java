/*
 * Opens SendActivity's spend dialog with the stored code and text when enabled is true; otherwise
 * running it does nothing.
 */
package app.lanlelin.ui;

import app.lanlelin.lanlelin.SendActivity;

public final class SendCallRunnable implements Runnable {
    public final SendActivity activity;
    public final boolean enabled;
    public final String text;
    public final int code;

    public SendCallRunnable(SendActivity sendActivity, boolean enabled, String text, int code) {
        this.activity = sendActivity;
        this.enabled = enabled;
        this.text = text;
        this.code = code;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.enabled) {
            this.activity.showSpendDialog(this.code, this.text);
        }
    }
}
