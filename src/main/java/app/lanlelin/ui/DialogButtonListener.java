/*
 * Dismisses a dialog on a button tap and then runs one follow-up chosen by the kind index, using
 * the stored flag to choose within it. Kind 0 acts on a MainActivity only when the flag is false:
 * it resets the pending gift count and sends API request 9 with the URL-encoded session id. Kind 1
 * asks an NFCActivity for a tip with an amount when the flag is true and without one otherwise.
 * Any other kind finishes a ReceiveActivity when the flag is true. Every branch catches and
 * ignores exceptions.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import app.lanlelin.lanlelin.MainActivity;
import app.lanlelin.lanlelin.NFCActivity;
import app.lanlelin.lanlelin.ReceiveActivity;
import base.BaseActivity;

public final class DialogButtonListener implements View.OnClickListener {
	public final BaseActivity target;
	public final boolean flag;
	public final Dialog dialog;
	public final int kind;

	/**
	 * Fixes the kind at 2, so this listener always takes the default branch and finishes the
	 * ReceiveActivity when the flag is set.
	 */
	public DialogButtonListener(ReceiveActivity targetVar, boolean flag, Dialog dialogVar) {
		this.kind = 2;
		this.target = targetVar;
		this.flag = flag;
		this.dialog = dialogVar;
	}

	public DialogButtonListener(BaseActivity targetVar, Dialog dialogVar, boolean flag, int index) {
		this.kind = index;
		this.target = targetVar;
		this.dialog = dialogVar;
		this.flag = flag;
	}

	@Override
	public final void onClick(View view) {
		boolean flag = this.flag;
		BaseActivity target = this.target;
		Dialog dialog = this.dialog;

		switch(this.kind) {
			case 0:
				try {
					dialog.dismiss();
					if(!flag) {
						MainActivity activity = (MainActivity)target;
						activity.pendingGiftCount = 0;
						activity.sendApiRequest(9, "https://service.example/satoshi/?ac=9&sid=" + Uri.encode(AppUtils.readPref(activity, "sessionid")) + AppUtils.urlSuffix(activity));
					}
					return;
				}
				catch(Exception e0) {
					return;
				}
			case 1:
				try {
					dialog.dismiss();
					NFCActivity nFCActivity = (NFCActivity)target;
					try {
						if(flag) {
							nFCActivity.requestTipWithAmount();
							return;
						}
						nFCActivity.requestTipWithoutAmount();
						return;
					}
					catch(Exception e1) {
					}
					return;
				}
				catch(Exception e1) {
					return;
				}
			default:
				try {
					dialog.dismiss();
					if(flag) {
						((ReceiveActivity)target).finish();
					}
				}
				catch(Exception ignored) {
				}
		}
	}
}
