/*
 * Closes a SendActivity dialog and then, depending on the action, either finishes the activity or
 * restarts it.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.view.View;

import app.lanlelin.lanlelin.SendActivity;

public final class SendDialogListener implements View.OnClickListener {
    public final SendActivity activity;
    public final Dialog dialog;
    public final int action;

    public SendDialogListener(SendActivity sendActivity, Dialog dialog, int action) {
        this.action = action;
        this.activity = sendActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                try {
                    this.dialog.dismiss();
                    SendActivity sendActivity = this.activity;
                    // When the screen was opened from an intent, action 0 only closes the dialog;
                    // otherwise recreate rebuilds the activity so it starts over.
                    if (!sendActivity.fromIntent) {
                        sendActivity.recreate();
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            // Action 1 and every other value close the dialog and then finish the activity. A
            // failure in dismiss skips finish.
            case 1:
                try {
                    this.dialog.dismiss();
                    this.activity.finish();
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                try {
                    this.dialog.dismiss();
                    this.activity.finish();
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
