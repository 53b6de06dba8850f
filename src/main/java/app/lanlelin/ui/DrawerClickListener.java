/*
 * Handles drawer taps on a MainActivity, with the kind index picking the branch. Kind 0 calls
 * c(true) on the activity's DrawerLayout. Any other kind first fills in the navigation email if it
 * has not been shown yet, then finds the drawer at the start gravity and passes it to p.
 */
package app.lanlelin.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.lanlelin.lanlelin.MainActivity;

public final class DrawerClickListener implements View.OnClickListener {
	public final MainActivity activity;
	public final int kind;

	public DrawerClickListener(MainActivity activityVar, int index) {
		this.kind = index;
		this.activity = activityVar;
	}

	@Override
	public final void onClick(View view) {
		MainActivity activity = this.activity;
		switch(this.kind) {
			case 0:
				activity.drawerLayout.c(true);
				return;
			default:
				if(!activity.emailShown) {
					activity.updateNavEmail();
				}

				// 8388611 is Gravity.START
				DrawerLayout drawerLayout = activity.drawerLayout;
				View findDrawerWithGravity = drawerLayout.e(8388611);
				// Unlike the other listeners, this branch has no catch, so a layout without a
				// start drawer ends the tap with an IllegalArgumentException.
				if(findDrawerWithGravity == null) {
					throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.j(8388611));
				}

				drawerLayout.p(findDrawerWithGravity);
				return;
		}
	}
}
