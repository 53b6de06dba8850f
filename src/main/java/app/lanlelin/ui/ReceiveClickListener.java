/*
 * Handles ReceiveActivity buttons by index: 0 calls stopListening(true), 1 starts listening again
 * with the activity's description, and any other index copies the text shown in hintView to the
 * clipboard. The copy reads hintView at click time and reports success with an info message. Any
 * exception stops the copy silently, with no message.
 */
package app.lanlelin.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import app.lanlelin.lanlelin.ReceiveActivity;
import app.lanlelin.lanlelin.R;

public final class ReceiveClickListener implements View.OnClickListener {
    public final int index;
    public final ReceiveActivity activity;

    public ReceiveClickListener(ReceiveActivity receiveActivity, int i) {
        this.index = i;
        this.activity = receiveActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                this.activity.stopListening(true);
                return;
            case 1:
                ReceiveActivity receiveActivity2 = this.activity;
                // description is read at click time, so changes made before the click are used.
                receiveActivity2.startListening(receiveActivity2.description);
                return;
            default:
                ReceiveActivity receiveActivity3 = this.activity;
                receiveActivity3.getClass();
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) receiveActivity3.getSystemService("clipboard");
                    String charSequence = receiveActivity3.hintView.getText().toString();
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(receiveActivity3.getResources().getString(R.string.label_invoice), charSequence));
                    AppUtils.showInfoMessage(receiveActivity3, receiveActivity3.getResources().getString(R.string.msg_copied));
                    return;
                } catch (Exception unused2) {
                    return;
                }
        }
    }
}
