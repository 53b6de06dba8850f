/*
 * Closes a dialog shown by PayLnurlActivity and then acts on the choice: index 0 requests the
 * invoice, and any other index finishes the activity. The dialog is dismissed first in both cases.
 * Any exception is swallowed, so a failed dismiss also skips the follow-up action.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.view.View;

import app.lanlelin.lanlelin.PayLnurlActivity;

public final class PayLnurlDialogListener implements View.OnClickListener {
    public final int index;
    public final PayLnurlActivity activity;
    public final Dialog dialog;

    public PayLnurlDialogListener(PayLnurlActivity payLnurlActivity, Dialog dialog, int i) {
        this.index = i;
        this.activity = payLnurlActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                try {
                    this.dialog.dismiss();
                    this.activity.requestInvoice();
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                try {
                    this.dialog.dismiss();
                    this.activity.finish();
                    return;
                } catch (Exception unused2) {
                    return;
                }
        }
    }
}
