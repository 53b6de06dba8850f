/*
 * Sends a click on the friends screen to one activity handler chosen by action. 0 goes back, 1
 * confirms through tapOK and any other value calls tapTop. Exceptions from those handlers reach
 * the caller.
 */
package app.lanlelin.ui;

import android.view.View;

import app.lanlelin.lanlelin.FriendsActivity;

public final class FriendsClickListener implements View.OnClickListener {
    public final FriendsActivity activity;
    public final int action;

    public FriendsClickListener(FriendsActivity friendsActivity, int action) {
        this.action = action;
        this.activity = friendsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.tapBack(view);
                return;
            case 1:
                this.activity.tapOK(view);
                return;
            default:
                this.activity.tapTop(view);
                return;
        }
    }
}
