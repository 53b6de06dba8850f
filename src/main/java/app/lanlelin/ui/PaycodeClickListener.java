/*
 * Handles PaycodeActivity buttons by index: 0 goes back, 1 shares the paycode, and any other index
 * copies the stored address setting to the clipboard. The copy and its confirmation happen only
 * when the setting reads back non-empty. A failed read leaves the value null, so nothing is copied
 * and no message appears.
 */
package app.lanlelin.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import app.lanlelin.lanlelin.PaycodeActivity;
import app.lanlelin.lanlelin.R;

public final class PaycodeClickListener implements View.OnClickListener {
    public final int index;
    public final PaycodeActivity activity;

    public PaycodeClickListener(PaycodeActivity paycodeActivity, int i) {
        this.index = i;
        this.activity = paycodeActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                this.activity.onBackPressed();
                break;
            case 1:
                this.activity.sharePaycode();
                break;
            default:
                PaycodeActivity paycodeActivity = this.activity;
                paycodeActivity.getClass();
                String s = null;
                try {
                    s = AppUtils.readSetting(paycodeActivity, "mylnaddress");
                } catch (Exception unused) {
                }
                try {
                    if (!AppUtils.isNullOrEmpty(s) && !AppUtils.isNullOrEmpty(s)) {
                        ((ClipboardManager) paycodeActivity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(paycodeActivity.getResources().getString(R.string.label_ln_address), s));
                        AppUtils.showInfoMessage(paycodeActivity, paycodeActivity.getResources().getString(R.string.msg_address_copied));
                        break;
                    }
                } catch (Exception unused2) {
                }
                break;
        }
    }
}
