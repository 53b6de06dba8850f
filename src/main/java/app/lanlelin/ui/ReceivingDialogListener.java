/*
 * Closes a dialog and finishes ReceivingActivity when one of its buttons is clicked. All three
 * index branches do the same steps: dismiss first, then finish. Any exception is swallowed, so an
 * error in dismiss also skips finish, and the stored index does not change the outcome.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.view.View;

import app.lanlelin.lanlelin.ReceivingActivity;

public final class ReceivingDialogListener implements View.OnClickListener {
    public final int index;
    public final ReceivingActivity activity;
    public final Dialog dialog;

    public ReceivingDialogListener(ReceivingActivity receivingActivity, Dialog dialog, int i) {
        this.index = i;
        this.activity = receivingActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                try {
                    this.dialog.dismiss();
                    this.activity.finish();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                try {
                    this.dialog.dismiss();
                    this.activity.finish();
                    return;
                } catch (Exception unused2) {
                    return;
                }
            default:
                try {
                    this.dialog.dismiss();
                    this.activity.finish();
                    return;
                } catch (Exception unused3) {
                    return;
                }
        }
    }
}
