/*
 * UI task for SendActivity chosen by action. Action 1 turns the screen into a success view, and
 * action 2 shows a retry dialog with the given message. Action 3 shows a message dialog, and any
 * other value shows the spend dialog with code and message. The retry dialog is kept in
 * currentDialog, and the success view dismisses it, so a retry that then succeeds closes it.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.lanlelin.lanlelin.R;
import app.lanlelin.lanlelin.SendActivity;

public final class SendRunnable implements Runnable {
    public final SendActivity activity;
    public final int action;
    public final String message;
    /**
     * Only the spend dialog branch uses it.
     */
    public final int code;

    public SendRunnable(SendActivity activity, int action, String message, int code) {
        this.activity = activity;
        this.action = action;
        this.message = message;
        this.code = code;
    }

    @Override
    public final void run() {
        String message = this.message;
        SendActivity send = activity;
        int action = this.action;
        if (action == 1) {
            send.getClass();

            try {
                // Closes a retry dialog left from an earlier action 2 before showing success.
                Dialog d = send.currentDialog;
                if (d != null) d.dismiss();

                send.statusText.setVisibility(View.GONE);
                send.previewView.setVisibility(View.GONE);


                // All four layouts get the same background, resolved from the theme for dark or
                // light mode.
                int paper = AppUtils.darkMode ? R.color.background_dark : R.color.background_light;
                int bgColor = AppUtils.themeColor(send, paper);
                send.topLayout.setBackgroundColor(bgColor);
                send.bottomLayout.setBackgroundColor(bgColor);
                send.progressLayout.setBackgroundColor(bgColor);
                send.rootLayout.setBackgroundColor(bgColor);

                Button closeButton = send.findViewById(R.id.close_button);
                closeButton.setVisibility(View.VISIBLE);
                // The close button returns to the main screen through SendClickListener mode 0.
                closeButton.setOnClickListener(new SendClickListener(send, 0));

                // This has its own try, so a failed video or delayed progress step still lets the
                // success text appear.
                try {
                    send.playCheckVideo();
                    Handler handlerbud = new Handler(Looper.getMainLooper());
                    View view1 = send.findViewById(R.id.progress);
                    ViewRunnable run = new ViewRunnable(send, view1, 1);
                    // After 900 ms the progress view is handed to ViewRunnable mode 1 on the main
                    // looper.
                    handlerbud.postDelayed(run, 900);
                } catch (Exception ignored) {
                }

                TextView text = send.findViewById(R.id.tv_why);

                String value = send.getResources().getString(R.string.lbl_success);
                String code = send.getResources().getString(R.string.base_VIP);
                // For example, 1500 sats gives the success label, a line break, then "1500 " and
                // the currency string.
                value = value + "\n" + send.amountSats + " " + code;

                text.setText(value);
                text.setVisibility(View.VISIBLE);
                // readyFlag is set last, only once the success text is showing.
                send.readyFlag = true;
            } catch (Exception ignored) {
            }
        } else if (action == 2) {
            send.getClass();
            try {
                Dialog d2 = new Dialog(send);
                d2.requestWindowFeature(1);
                d2.setContentView(R.layout.dialog_activity);
                d2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                d2.setCanceledOnTouchOutside(true);

                TextView tv_why = d2.findViewById(R.id.tv_description);
                tv_why.setText(message);

                Button again = d2.findViewById(R.id.btn_action);
                String req = send.getResources().getString(R.string.btn_try_again);
                again.setText(AppUtils.buttonLabel(req));
                Button back = d2.findViewById(R.id.btn_more_details);
                back.setVisibility(View.GONE);

                // Try again reuses the amount and invoice still held by the activity.
                again.setOnClickListener(new DialogActionListener(send.amountSats, 1, d2, send, send.invoice));
                d2.show();
                // Stored only after show succeeds, so the success view can dismiss it.
                send.currentDialog = d2;
            } catch (Exception ignored) {
            }

        } else if (action == 3) {
            send.showMessageDialog(message);
        } else {
            send.showSpendDialog(code, message);
        }
    }
}
