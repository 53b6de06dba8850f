/*
 * Small task that updates AddressActivity views: mode 0 re-enables the submit button and the email
 * field, and any other mode hides the progress bar.
 */
package app.lanlelin.ui;

import android.view.View;

import app.lanlelin.lanlelin.AddressActivity;

public final class AddressRunnable implements Runnable {
    public final int mode;
    public final AddressActivity activity;

    public AddressRunnable(AddressActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // It touches views, so it must run on the UI thread, for example through runOnUiThread or
        // a main-looper Handler.
        switch (mode) {
        case 0:
            activity.submitButton.setEnabled(true);
            activity.emailField.setEnabled(true);
            break;

        default:
            activity.progressBar.setVisibility(View.GONE);
            break;
        }
    }
}
