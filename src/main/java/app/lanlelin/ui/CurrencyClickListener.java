/*
 * Click listener that forwards a tap on CurrencyActivity: mode 0 calls tapBack, and any other mode
 * calls tapSave, each with the tapped view.
 */
package app.lanlelin.ui;

import android.view.View;

import app.lanlelin.lanlelin.CurrencyActivity;

public final class CurrencyClickListener implements View.OnClickListener {
    public final int mode;
    public final CurrencyActivity activity;

    public CurrencyClickListener(CurrencyActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
        case 0:
            activity.tapBack(v);
            break;

        default:
            activity.tapSave(v);
            break;
        }
    }
}
