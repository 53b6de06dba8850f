/*
 * Does one of two things depending on the constructor used. Mode 0 opens the soft keyboard for an
 * EditText, and mode 1 closes a dialog and then finishes VoucherActivity.
 */
package app.lanlelin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.lanlelin.lanlelin.VoucherActivity;

public final class VoucherClickListener implements View.OnClickListener {
    /**
     * Typed as KeyEvent.Callback because both the EditText and the VoucherActivity it may hold
     * implement that interface; onClick casts it back according to mode.
     */
    public final KeyEvent.Callback view;
    public final Object context;
    public final int mode;

    public VoucherClickListener(VoucherActivity voucherActivity, Dialog dialog) {
        this.mode = 1;
        this.view = voucherActivity;
        this.context = dialog;
    }

    public VoucherClickListener(Activity activity, EditText editText) {
        this.mode = 0;
        this.context = activity;
        this.view = editText;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                AppUtils.showKeyboard((Activity) this.context, (EditText) this.view);
                return;
            default:
                // If dismiss throws, finish is skipped as well.
                try {
                    ((Dialog) this.context).dismiss();
                    ((VoucherActivity) this.view).finish();
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
