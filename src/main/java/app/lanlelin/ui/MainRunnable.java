/*
 * Runs deferred work on a MainActivity, with the kind index picking the task. Kind 0 refreshes the
 * balance views. Kind 1 sends API request 8 with the URL-encoded session id and fiat value. Kind 2
 * reveals the message and action-url text views and wires their taps to MainClickListener kinds 8
 * and 9. Any other kind shows the address copy icon and springs its scale in.
 */
package app.lanlelin.ui;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanlelin.lanlelin.MainActivity;
import app.lanlelin.lanlelin.R;
import spring.SpringParams;
import spring.ViewSpring;

public final class MainRunnable implements Runnable {

	public final int kind;
	public final MainActivity activity;

	public MainRunnable(MainActivity activityVar, int index) {
		this.kind = index;
		this.activity = activityVar;
	}

	@Override
	public final void run() {
		MainActivity activity = this.activity;
		switch(this.kind) {
			case 0:
				activity.refreshBalanceViews();
				return;
			case 1:
				try {
					String prefs = AppUtils.getFiaValue(activity);
					String sessionId = AppUtils.readPref(activity, "sessionid");
					activity.sendApiRequest(8, "https://service.example/satoshi/?ac=8&sid=" + Uri.encode(sessionId) + "&fia=" + Uri.encode(prefs) + AppUtils.urlSuffix(activity));
					return;
				}
				catch(Exception ignored) {
					return;
				}
			case 2:
				try {
					// Each text view is shown only when its text is non-empty and made tappable
					// only when its link value is also non-empty, so a message without a title
					// appears but ignores taps.
					if(!AppUtils.isEmpty(activity.messageText)) {
						TextView tv = activity.findViewById(R.id.messageText);
						tv.setVisibility(View.VISIBLE);
						tv.setText(activity.messageText);
						if(!AppUtils.isEmpty(activity.messageTitle)) {
							tv.setOnClickListener(new MainClickListener(activity, 8));
						}
					}

					// Checked independently of the message, so the action line can appear on its
					// own.
					if(!AppUtils.isEmpty(activity.messageActionUrl)) {
						TextView tvAction = activity.findViewById(R.id.messageActionUrl);
						tvAction.setVisibility(View.VISIBLE);
						tvAction.setText(activity.messageActionUrl);
						if(!AppUtils.isEmpty(activity.messageActionLabel)) {
							tvAction.setOnClickListener(new MainClickListener(activity, 9));
						}
					}
					return;
				}
				catch(Exception e0) {
				}
				return;

			default:
				activity.lnAddressCopyIcon.setVisibility(View.VISIBLE);
				ImageView iconCopyImageView = activity.lnAddressCopyIcon;
				// pop the icon in by springing its scale from 0 to 1
				try {
					ViewSpring scaleX = new ViewSpring(iconCopyImageView, ViewSpring.SCALE_X);
					ViewSpring scaleY = new ViewSpring(iconCopyImageView, ViewSpring.SCALE_Y);
					// A single SpringParams drives both axes, so X and Y share stiffness, damping
					// and final position and stay in step.
					SpringParams spring = new SpringParams();
					spring.setStiffness(200f);
					// A damping ratio well below 1 leaves the spring underdamped, so the scale can
					// overshoot 1 before settling.
					spring.dampingRatio = 0.2f;
					spring.initialized = false;
					spring.finalPosition = 1f;
					scaleX.force = spring;
					scaleY.force = spring;
					scaleX.value = 0f;
					scaleX.startValueSet = true;
					scaleY.value = 0f;
					scaleY.startValueSet = true;
					scaleX.velocity = 8f;
					scaleY.velocity = 8f;
					scaleX.start();
					scaleY.start();
				}
				catch(Exception e1) {
				}
				return;
		}
	}
}
