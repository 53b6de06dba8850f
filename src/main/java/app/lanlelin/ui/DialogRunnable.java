/*
 * Builds and shows one of three dialogs on a ReceivingActivity. Each uses the dialog_activity
 * layout with no title bar, a transparent window background and an action button. Mode 0 asks the
 * user to confirm receiving an amount parsed from text. Mode 1 asks the same with only the fixed
 * confirm label. Any other mode shows text as an information message with a single acknowledge
 * button. Each build runs inside a try, so a failure leaves no dialog shown and nothing reported.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.lanlelin.lanlelin.R;
import app.lanlelin.lanlelin.ReceivingActivity;

public final class DialogRunnable implements Runnable {
    public final int mode;
    public final ReceivingActivity activity;
    /**
     * Mode 0 parses it as an amount, mode 1 passes it to the request listener, and the default
     * mode shows it as the message.
     */
    public final String text;

    public DialogRunnable(ReceivingActivity activity, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0:
            String label = text;
            ReceivingActivity host = activity;
            // Throws NullPointerException here, outside the try, if activity is null.
            host.getClass();

            try {
                // If parseSats throws, control jumps to the catch below and no dialog appears.
                int amt = AppUtils.parseSats(label);
                String code = host.getString(R.string.base_VIP);

                // For example, an amount of 500 gives the confirm label, then " 500 ", the
                // currency string and " ?".
                label = host.getResources().getString(R.string.lbl_confirm_receive) + " " + amt + " " + code + " ?";

                Dialog d = new Dialog(host);
                // Feature 1 is Window.FEATURE_NO_TITLE.
                d.requestWindowFeature(1);
                d.setContentView(R.layout.dialog_activity);
                d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The confirmation must be answered with a button, because touching outside does
                // not dismiss it.
                d.setCanceledOnTouchOutside(false);

                TextView tv = d.findViewById(R.id.tv_description);
                tv.setText(label);

                Button try_again = d.findViewById(R.id.btn_action);
                String req = host.getResources().getString(R.string.btn_request);
                try_again.setText(AppUtils.buttonLabel(req));

                Button back = d.findViewById(R.id.btn_more_details);
                back.setText(AppUtils.buttonLabel(host.getString(R.string.btn_cancel)));
                back.setVisibility(View.VISIBLE);
                // The request listener gets the original text, not the built label, together with
                // the parsed amount.
                try_again.setOnClickListener(new DialogActionListener(host, d, text, amt));

                // Cancel uses ReceivingDialogListener mode 1 here. The mode-1 dialog's cancel uses
                // mode 0, and the info dialog's button uses mode 2.
                back.setOnClickListener(new ReceivingDialogListener(host, d, 1));
                d.show();
            } catch (Exception ignored) {
            }
            break;

        case 1:
            String description2 = text;
            ReceivingActivity retryHost = activity;

            retryHost.getClass();
            try {
                String desc2 = retryHost.getResources().getString(R.string.lbl_confirm_receive);

                Dialog d2 = new Dialog(retryHost);
                d2.requestWindowFeature(1);
                d2.setContentView(R.layout.dialog_activity);
                d2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                d2.setCanceledOnTouchOutside(false);

                TextView tv2 = d2.findViewById(R.id.tv_description);
                tv2.setText(desc2);

                Button try_again2 = d2.findViewById(R.id.btn_action);
                String req2 = retryHost.getResources().getString(R.string.btn_request);
                try_again2.setText(AppUtils.buttonLabel(req2));

                Button back2 = d2.findViewById(R.id.btn_more_details);
                back2.setText(AppUtils.buttonLabel(retryHost.getString(R.string.btn_cancel)));
                back2.setVisibility(View.VISIBLE);
                try_again2.setOnClickListener(new ActionClickListener(retryHost, d2, description2, 1));
                back2.setOnClickListener(new ReceivingDialogListener(retryHost, d2, 0));
                d2.show();
            } catch (Exception ignored) {
            }
            break;

        default:
            String caption = text;
            ReceivingActivity infoHost = activity;

            infoHost.getClass();
            try {
                Dialog d3 = new Dialog(infoHost);
                d3.requestWindowFeature(1);
                d3.setContentView(R.layout.dialog_activity);
                d3.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Unlike the confirmations, the information dialog can be dismissed by touching
                // outside it.
                d3.setCanceledOnTouchOutside(true);
                TextView tv3 = d3.findViewById(R.id.tv_description);
                tv3.setText(caption);

                Button ok = d3.findViewById(R.id.btn_action);
                String goodIt = infoHost.getResources().getString(R.string.btn_got_it);

                ok.setText(AppUtils.buttonLabel(goodIt));
                Button more = d3.findViewById(R.id.btn_more_details);
                // Only one button is needed, so the second is hidden.
                more.setVisibility(View.GONE);
                ok.setOnClickListener(new ReceivingDialogListener(infoHost, d3, 2));
                d3.show();
            } catch (Exception ignored) {
            }
            break;
        }
    }
}
