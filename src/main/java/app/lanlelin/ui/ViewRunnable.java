/*
 * When run, shows the soft keyboard for the stored view through AppUtils.showKeyboard. Every index
 * value, whether 0, 1 or any other, leads to the same call. Because it is a Runnable, the call can
 * be posted to run later.
 */
package app.lanlelin.ui;

import android.app.Activity;
import android.view.View;

public final class ViewRunnable implements Runnable {
    public final int index;
    public final Activity activity;
    public final View view;

    public ViewRunnable(Activity activity, View view, int i) {
        this.index = i;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                AppUtils.showKeyboard(this.activity, this.view);
                return;
            case 1:
                AppUtils.showKeyboard(this.activity, this.view);
                return;
            default:
                AppUtils.showKeyboard(this.activity, this.view);
                return;
        }
    }
}
