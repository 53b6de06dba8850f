/*
 * Closes the withdraw screen's error dialog on a click and, for kind 1, then leaves the screen
 * through the activity's back handling; exceptions from either step are swallowed.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.view.View;

import app.lanlelin.lanlelin.WithdrawLnurlActivity;

/** The withdraw screen's error dialog: kind 0 closes it, kind 1 also leaves the screen. */
public final class WithdrawDialogListener implements View.OnClickListener {
    public final WithdrawLnurlActivity activity;
    public final Dialog dialog;
    public final int kind;

    public WithdrawDialogListener(WithdrawLnurlActivity activity, Dialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        try {
            dialog.dismiss();
            // The dismiss comes first, so the dialog is closed before the screen goes.
            if (kind == 1) activity.onBackPressed();
        } catch (Exception ignored) {
        }
    }
}
