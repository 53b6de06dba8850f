/*
 * Copies its stored text through TransferActivity.copyToClipboard on click. The action number is
 * kept, but action 0, action 1 and every other value make the same call, and no exception is
 * caught here.
 */
package app.lanlelin.ui;

import android.view.View;

import app.lanlelin.lanlelin.TransferActivity;

public final class TransferActionListener implements View.OnClickListener {
    public final TransferActivity activity;
    public final String text;
    public final int action;

    public TransferActionListener(TransferActivity transferActivity, String text, int action) {
        this.action = action;
        this.activity = transferActivity;
        this.text = text;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.copyToClipboard(this.text);
                return;
            case 1:
                this.activity.copyToClipboard(this.text);
                return;
            default:
                this.activity.copyToClipboard(this.text);
                return;
        }
    }
}
