/*
 * Dialog button handler for SendActivity. It always closes the dialog; then action 24 passes
 * emptyString to handleAddress, action 21 shows the invoice for code and text, and any other
 * action only closes.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.view.View;

import app.lanlelin.lanlelin.SendActivity;

public final class SendDialogAction implements View.OnClickListener {
    public final SendActivity activity;
    public final Dialog dialog;
    public final int action;
    public final int code;
    public final String text;

    public SendDialogAction(int action, int code, Dialog dialog, SendActivity sendActivity, String text) {
        this.activity = sendActivity;
        this.dialog = dialog;
        this.action = action;
        this.code = code;
        this.text = text;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            // Dismissing first closes the dialog even when the follow-up call throws; that
            // exception is swallowed.
            this.dialog.dismiss();
            int currentAction = this.action;
            SendActivity sendActivity = this.activity;
            if (currentAction == 24) {
                sendActivity.handleAddress(sendActivity.emptyString);
            } else if (currentAction == 21) {
                sendActivity.showInvoice(this.code, this.text);
            }
        } catch (Exception unused) {

        }
    }
}
