/*
 * UI-thread task for RoboActivity: mode 0 refreshes the list and clears the search input, mode 1
 * shows the progress indicator, and any other mode hides it.
 */
package app.lanlelin.ui;

import android.view.View;

import app.lanlelin.lanlelin.RoboActivity;

public final class RoboRunnable implements Runnable {
    public final int mode;
    public final RoboActivity activity;

    public RoboRunnable(RoboActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0:
            activity.adapter.notifyDataSetChanged();
            activity.searchInput.setText("");
            break;

        case 1:
            activity.progressIndicator.setVisibility(View.VISIBLE);
            break;

        default:
            activity.progressIndicator.setVisibility(View.GONE);
            break;
        }
    }
}
