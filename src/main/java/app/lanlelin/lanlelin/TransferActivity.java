/*
 * Screen that fetches a QR value for the session and lets the user copy it or act on it, with
 * texts that differ between buyer and seller mode. onCreate reads the buyer extra into isBuyer
 * before setupView and loadInvoice run. showQr displays a value and bitmap and attaches
 * TransferActionListener to the send button, the image and the text. In buyer mode a copy swaps
 * the send button for a continue button; goBuy opens a session page, and showToast and showDialog
 * report outcomes.
 */
package app.lanlelin.lanlelin;

import app.lanlelin.tasks.DispatchRunnable;
import core.Request;

import http.HttpClient;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import request.RequestBuilder;

import sync.SyncConfig;

import calls.HttpCall;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.DialogDismissListener;
import app.lanlelin.ui.TransferClickListener;
import app.lanlelin.ui.TransferActionListener;

public class TransferActivity extends BaseActivity {

    /**
     * Set once in onCreate from a positive buyer extra. It decides the title, the hint and the
     * buttons shown after a copy.
     */
    public boolean isBuyer = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            AppUtils.initActivity(this);

            final Intent intent = this.getIntent();
            // Any positive value counts, for example 1 or 2. A value of 0 or a missing extra keeps
            // seller mode.
            final int buyerFlag = intent.getIntExtra("buyer", 0);

            if (buyerFlag > 0) {

                this.isBuyer = true;
            }

            // setupView runs after isBuyer is set because it reads the flag for its title and
            // hint.
            this.setupView();
            this.loadInvoice();

        } catch (Exception ignored) {}
    }


    public final void setupView() {

        try {

            this.setContentView(R.layout.activity_transfer);

            final ImageButton backButton = this.findViewById(R.id.backButton);
            backButton.setOnClickListener(
                    new TransferClickListener(this, 1)
            );

            final TextView titleText = this.findViewById(R.id.page_title);
            final int titleResId = this.isBuyer ? R.string.how_you_buy : R.string.how_you_sell;
            final String titleLabel = this.getString(titleResId);
            titleText.setText(titleLabel);

            // Buyer mode hides label_imp and replaces the hint with pwc_how. Seller mode keeps the
            // layout's own texts.
            if (this.isBuyer) {

                final TextView label = this.findViewById(R.id.label_imp);
                label.setVisibility(View.GONE);
                final TextView hint = this.findViewById(R.id.hint);
                hint.setText(this.getString(R.string.pwc_how));
            }

        } catch (Exception ignored) {}
    }


    /**
     * Requests the QR data with action 29 and the session id. SyncConfig handles the reply
     * with code 5.
     */
    public final void loadInvoice() {

        try {

            final String sessionId = AppUtils.getSetting(
                    this, "sessionid");
            final String qrUrl = "https://wallet.example/satoshi/?ac=29" +
                    "&sid=" + Uri.encode(sessionId) +
                    AppUtils.urlParams(this);

            final HttpClient client = new HttpClient();
            final RequestBuilder requestBuilder = new RequestBuilder(2);
            requestBuilder.url(qrUrl);
            final Request request = requestBuilder.build();

            final HttpCall call = new HttpCall(client, request);
            call.enqueue(new SyncConfig(this, 5, this));

        } catch (Exception ignored) {}
    }


    /**
     * Shows the value as both image and text and reveals the send button. The same value is bound
     * to the button, the image and the text through TransferActionListener codes 0, 1 and 2.
     */
    public final void showQr(String qrValue, Bitmap qrBitmap) {

        try {

            final Button sendButton = this.findViewById(R.id.send_invoice_button);
            final ImageView qrView = this.findViewById(R.id.qr_view);
            qrView.setImageBitmap(qrBitmap);

            final TextView invoiceText = this.findViewById(R.id.invoice_text);
            invoiceText.setText(qrValue);
            qrView.setVisibility(View.VISIBLE);
            invoiceText.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);

            sendButton.setOnClickListener(
                    new TransferActionListener(this, qrValue, 0)
            );

            qrView.setOnClickListener(
                    new TransferActionListener(this, qrValue, 1)
            );

            invoiceText.setOnClickListener(
                    new TransferActionListener(this, qrValue, 2)
            );

        } catch (Exception ignored) {}
    }


    public final void copyToClipboard(String data) {

        try {

            // Empty data returns before the clipboard is touched, so no toast appears and the
            // buttons stay as they are.
            final boolean empty = AppUtils.isEmpty(data);

            if (empty) {

                return;
            }

            final ClipboardManager clipboard =
                    (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

            final String clipLabel = this.getResources()
                    .getString(R.string.copy_invoice);
            final ClipData clip = ClipData
                    .newPlainText(clipLabel, data);
            clipboard.setPrimaryClip(clip);

            final String toastMsg = this.getResources()
                    .getString(R.string.copied_to_clipboard);
            AppUtils.showToast(this, toastMsg);

            // In buyer mode a successful copy replaces the send button with continue_btn, which
            // gets a TransferClickListener with code 0; the back button uses code 1.
            if (this.isBuyer) {

                final Button sendInvoice = this.findViewById(R.id.send_invoice_button);
                final Button continueBtn = this.findViewById(R.id.continue_btn);
                sendInvoice.setVisibility(View.GONE);
                continueBtn.setVisibility(View.VISIBLE);

                continueBtn.setOnClickListener(
                        new TransferClickListener(this, 0)
                );
            }

        } catch (Exception ignored) {}
    }


    /**
     * Opens the action-7 page for the current session through ACTION_VIEW. The session id is
     * URI-encoded, and AppUtils.urlParams appends the remaining parameters.
     */
    public void goBuy(View v) {

        try {

            final String sessionid = AppUtils.getSetting(this, "sessionid");
            final String url = "https://wallet.example/satoshi/?ac=7" +
                    "&sid=" + Uri.encode(sessionid) +
                    AppUtils.urlParams(this);
            final Uri uri = Uri.parse(url);
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            this.startActivity(browserIntent);

        } catch (Exception ignored) {}
    }


    @Override
    public final void onBackPressed() {

        try {
            super.onBackPressed();
        } catch (Exception ignored) {}
    }


    /**
     * Type 2 maps to buy_already, 3 to buy_problem and any other value to please_try_again. The
     * DispatchRunnable with code 24 is posted to the main looper, so this can be called off the UI
     * thread.
     */
    public final void showToast(int type) {

        try {

            String message = "";

            if (type == 2) {

                message = this.getResources()
                        .getString(R.string.buy_already);

            } else if (type == 3) {

                message = this.getResources()
                        .getString(R.string.buy_problem);

            } else {

                message = this.getResources()
                        .getString(R.string.please_try_again);
            }

            final DispatchRunnable task = new DispatchRunnable(
                    this,
                    this,
                    message,
                    24);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(task);

        } catch (Exception ignored) {}
    }


    /**
     * OK-only info dialog that outside touches cannot dismiss. DialogDismissListener with code 11
     * is the only listener attached to it.
     */
    public final void showDialog(String message) {

        try {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_info);

            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);

            final TextView msgView = dialog.findViewById(R.id.dialog_message);
            msgView.setText(message);

            final Button okBtn = dialog.findViewById(R.id.ok_button);
            final String okText = this.getResources()
                    .getString(R.string.ok_title);
            okBtn.setText(AppUtils.formatButton(okText));

            okBtn.setOnClickListener(
                    new DialogDismissListener(dialog, 11)
            );

            dialog.show();

        } catch (Exception ignored) {}
    }
}
