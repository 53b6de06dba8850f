/*
 * Runs a UI step for one of four activities, chosen by mode. Mode 0 shows a one-button message
 * dialog on FriendsActivity when flag is set, and 1 reports an NFC result and may post a follow-up
 * task. Mode 2 opens PayLnurlActivity's confirm dialog when flag is set, and any other mode calls
 * ReceiveActivity.showConfirmDialog with the text and flag. target is cast to the activity that
 * the mode expects.
 */
package app.lanlelin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import app.lanlelin.lanlelin.FriendsActivity;
import app.lanlelin.lanlelin.NFCActivity;
import app.lanlelin.lanlelin.PayLnurlActivity;
import app.lanlelin.lanlelin.ReceiveActivity;
import base.BaseActivity;
import core.TaskRunnable;
import app.lanlelin.lanlelin.R;

public final class ReceiveRunnable2 implements Runnable {
    public final BaseActivity target;
    public final boolean flag;
    public final String text;
    public final int mode;

    public ReceiveRunnable2(BaseActivity target, boolean flag, String text, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                if (this.flag) {
                    FriendsActivity friendsActivity = (FriendsActivity) this.target;
                    String message = this.text;
                    try {
                        Dialog dialog = new Dialog(friendsActivity);
                        // Feature 1 is Window.FEATURE_NO_TITLE, requested before setContentView as
                        // Android requires.
                        dialog.requestWindowFeature(1);
                        dialog.setContentView(R.layout.dialog_message);
                        // A transparent window background leaves only the layout's own drawing
                        // visible.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        // Touching outside cannot close the dialog; only the OK button does,
                        // through DialogDismissListener.
                        dialog.setCanceledOnTouchOutside(false);
                        TextView textView = (TextView) dialog.findViewById(R.id.dialog_text);
                        Button button = (Button) dialog.findViewById(R.id.dialog_ok);
                        ((Button) dialog.findViewById(R.id.dialog_cancel)).setVisibility(8);
                        textView.setText(message);
                        button.setOnClickListener(new DialogDismissListener(dialog, 0));
                        dialog.show();
                        return;
                    } catch (Exception unused) {
                        return;
                    }
                }
                return;
            case 1:
                NFCActivity nfcActivity = (NFCActivity) this.target;
                try {
                    nfcActivity.showToast(this.text);
                    // The button is enabled again whether or not flag is set. Only with flag set
                    // is TaskRunnable posted, with both card codes and code 15.
                    nfcActivity.tipNoAmountButton.setEnabled(true);
                    if (this.flag) {
                        String cardCode = nfcActivity.cardCode;
                        String tipCardCode = nfcActivity.tipCardCode;
                        nfcActivity.runOnUiThread(new TaskRunnable(nfcActivity, cardCode, tipCardCode, 15));
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 2:
                if (this.flag) {
                    ((PayLnurlActivity) this.target).showConfirmDialog(this.text);
                    return;
                }
                return;
            default:
                try {
                    ((ReceiveActivity) this.target).showConfirmDialog(this.text, this.flag);
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }

    /**
     * Fixes mode 3, so run takes the default branch; the Activity argument is not stored.
     */
    public ReceiveRunnable2(ReceiveActivity receiveActivity, Activity activity, String text, boolean flag) {
        this.mode = 3;
        this.target = receiveActivity;
        this.text = text;
        this.flag = flag;
    }
}
