package app.lanlelin.ui;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.lanlelin.lanlelin.MainActivity;
import app.lanlelin.lanlelin.PassCodeSetupActivity;
import app.lanlelin.lanlelin.WebActivity;

/**
 * Kind 0 resets the passcode, kind 1 opens the privacy page, and every other value sends request
 * 30. Each one dismisses the dialog first and swallows failures.
 */
public final class MenuClickListener implements View.OnClickListener {
	public final MainActivity activity;
	public final Dialog dialog;
	public final int kind;

	public MenuClickListener(MainActivity activityVar, Dialog dialogVar, int index) {
		this.kind = index;
		this.activity = activityVar;
		this.dialog = dialogVar;
	}

	@Override
	public final void onClick(View view) {
		switch(this.kind) {
			case 0:
				try {
					this.dialog.dismiss();
					MainActivity activity = this.activity;
					// Cleared before the setup screen opens, so the old passcode is gone even if
					// the launch then fails.
					AppUtils.clearPref(activity, "passcode");
					activity.startActivity(new Intent(activity, PassCodeSetupActivity.class), ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
					return;
				}
				catch(Exception ignored) {
				}

				return;
			case 1:
				try {
					this.dialog.dismiss();
					Context context = this.activity;
					AppUtils.beforeWebLaunch();
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("server", "https://service.example/privacy/");
					context.startActivity(intent);
					return;
				}
				catch(Exception e0) {
				}

				return;
			default:
				try {
					this.dialog.dismiss();
					MainActivity activity = this.activity;
					String mySessionId = AppUtils.readPref(activity, "sessionid");
					AppUtils.readPref(activity, "myemail");
					// The session id is URL-encoded so reserved characters cannot break the query.
					activity.sendApiRequest(30, "https://service.example/satoshi/?ac=30&sid=" + Uri.encode(mySessionId) + AppUtils.urlSuffix(activity));
				}
				catch(Exception ignored) {
				}
		}
	}
}
