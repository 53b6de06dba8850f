package app.lanlelin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.lanlelin.lanlelin.R;
import app.lanlelin.lanlelin.ReceiveActivity;

/**
 * The app's merged (activity, flag, kind) runnable. Kind 3, after the home screen's sync: when the
 * flag says a newer version is required, a dialog offers the update page. Kind 5, after the receive
 * screen stopped listening: the waiting state goes, and when the flag says the user stopped it,
 * Done offers to listen again.
 */
public final class ScreenStateRunnable implements Runnable {
    public final Activity activity;
    public final boolean flag;
    public final int kind;

    public ScreenStateRunnable(Activity activity, boolean flag, int kind) {
        this.activity = activity;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                if (!flag) return;
                try {
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_message);
                    ((TextView) dialog.findViewById(R.id.dialog_text)).setText(R.string.msg_update_required);
                    Button update = dialog.findViewById(R.id.dialog_ok);
                    update.setText(AppUtils.formatLabel(activity.getString(R.string.label_update)));
                    update.setOnClickListener(new DialogClickListener(dialog, activity, 1));
                    dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new DialogDismissListener(dialog, 0));
                    dialog.show();
                } catch (Exception ignored) {
                }
                break;
            case 5: {
                ReceiveActivity receive = (ReceiveActivity) activity;
                try {
                    receive.loadingLayout.setVisibility(View.INVISIBLE);
                    receive.cancelButton.setVisibility(View.INVISIBLE);
                    if (flag) receive.doneButton.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
                break;
            }
        }
    }
}
