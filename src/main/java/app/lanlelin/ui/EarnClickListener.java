/*
 * Routes a click on the earn screen by action number. Values 0 to 2 call the activity's tapBack,
 * goBuy and goTransfer handlers, 3 shares the activity's referral link, and any other value copies
 * that link to the clipboard and shows a toast.
 */
package app.lanlelin.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import app.lanlelin.lanlelin.EarnActivity;
import app.lanlelin.lanlelin.R;

public final class EarnClickListener implements View.OnClickListener {
    public final EarnActivity activity;
    public final int action;

    public EarnClickListener(EarnActivity earnActivity, int action) {
        this.action = action;
        this.activity = earnActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.tapBack(view);
                return;
            case 1:
                this.activity.goBuy(view);
                return;
            case 2:
                this.activity.goTransfer(view);
                return;
            case 3:
                EarnActivity earnActivity = this.activity;
                try {
                    // With no referral link loaded, an error message is shown instead of sharing
                    // an empty link.
                    if (AppUtils.isEmpty(earnActivity.referralLink)) {
                        AppUtils.showError(earnActivity, earnActivity.getResources().getString(R.string.msg_unknown_error));
                    } else {
                        // The shared text is the referral message, a newline, then the link.
                        AppUtils.shareText(earnActivity, earnActivity.getResources().getString(R.string.msg_referral) + "\n" + earnActivity.referralLink);
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                EarnActivity clipboardActivity = this.activity;
                // "clipboard" is the system service name for ClipboardManager. The clip gets an
                // empty label, and the toast appears only if setting the clip does not throw.
                try {
                    ((ClipboardManager) clipboardActivity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("", clipboardActivity.referralLink));
                    AppUtils.showToast(clipboardActivity, clipboardActivity.getResources().getString(R.string.msg_link_copied));
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
