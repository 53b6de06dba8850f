/*
 * Which activity receives a dialog button's itemId and value depends on the constructor used. The
 * SendActivity modes dismiss only after showInvoice returns, while the ReceivingActivity mode
 * dismisses first. Every failure is swallowed.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.view.View;

import app.lanlelin.lanlelin.ReceivingActivity;
import app.lanlelin.lanlelin.SendActivity;
import base.BaseActivity;

/**
 * Click handler for a dialog button. Modes 0 and 1 pass itemId and value to
 * SendActivity.showInvoice. Any other mode hands them to ReceivingActivity.startSend.
 */
public final class DialogActionListener implements View.OnClickListener {
    /**
     * Held as BaseActivity and cast in onClick to the type the mode expects.
     */
    public final BaseActivity activity;
    public final int itemId;
    public final String value;
    public final Dialog dialog;
    public final int mode;

    public DialogActionListener(int itemId, int mode, Dialog dialog, SendActivity activity, String value) {
        this.mode = mode;
        this.activity = activity;
        this.itemId = itemId;
        this.value = value;
        this.dialog = dialog;
    }

    /**
     * Fixing mode at 2 sends onClick to the default branch.
     */
    public DialogActionListener(ReceivingActivity activity, Dialog dialog, String value, int itemId) {
        this.mode = 2;
        this.activity = activity;
        this.dialog = dialog;
        this.value = value;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                try {
                    ((SendActivity) this.activity).showInvoice(this.itemId, this.value);
                    // This runs only if showInvoice returns normally; if it throws, the dialog
                    // stays open.
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                try {
                    ((SendActivity) this.activity).showInvoice(this.itemId, this.value);
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                try {
                    // Dismissing before startSend closes the dialog even when startSend throws.
                    this.dialog.dismiss();
                    ReceivingActivity receivingActivity = (ReceivingActivity) this.activity;
                    String scanned = this.value;
                    receivingActivity.startSend(this.itemId, scanned);
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
