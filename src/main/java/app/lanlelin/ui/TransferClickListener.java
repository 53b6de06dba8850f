/*
 * Routes a click on the transfer screen. Action 0 opens the buy flow through goBuy with the
 * clicked view, and any other value runs the activity's back handling.
 */
package app.lanlelin.ui;

import android.view.View;

import app.lanlelin.lanlelin.TransferActivity;

public final class TransferClickListener implements View.OnClickListener {
    public final TransferActivity activity;
    public final int action;

    public TransferClickListener(TransferActivity transferActivity, int action) {
        this.action = action;
        this.activity = transferActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.goBuy(view);
                return;
            default:
                this.activity.onBackPressed();
                return;
        }
    }
}
