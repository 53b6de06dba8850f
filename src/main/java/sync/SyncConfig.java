/*
 * Turns the server's JSON-array replies into screen updates, casting host to the screen that kind
 * selects: 4 the address screen, 5 the transfer screen, 6 the history screen. onResponse first
 * reads the whole body, with try-with-resources closing the response. A read failure is sent to
 * onFailure, so each kind keeps one error path. View work is posted with runOnUiThread.
 */
package sync;

import android.app.Activity;
import android.content.Intent;

import java.io.IOException;

import org.json.JSONArray;

import android.graphics.Bitmap;

import app.lanlelin.lanlelin.AddressActivity;
import app.lanlelin.lanlelin.TransferActivity;
import app.lanlelin.lanlelin.TxActivity;
import app.lanlelin.net.HttpCallback;
import app.lanlelin.net.HttpResponse;
import app.lanlelin.ui.AddressRunnable;
import app.lanlelin.ui.AppUtils;

/**
 * The app's merged (screen, kind, activity) response handler (also imported as
 * callbacks.SyncConfig and callbacks.ResponseCallback). Kind 4 is the Lightning-address request
 * (ac=18): [1, address] saves the address and opens the home screen; [0, text] shows the text and
 * gives the form back. Kind 5 is the transfer code (ac=29): [1, code] shows it as a QR code, any
 * other status its message. Kind 6 is the history (ac=4), read by TxActivity.
 */
public final class SyncConfig implements HttpCallback {
    public final Object host;
    public final int kind;
    public final Activity activity;

    public SyncConfig(Object host, int kind, Activity activity) {
        this.host = host;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpResponse response) {
        // Stays empty when the response has no body; kinds 4 and 5 then fail to parse it and take
        // their error branch, while kind 6 passes the empty string on just as onFailure does.
        String body = "";
        try (HttpResponse r = response) {
            if (r.body != null) body = r.body.string();
        } catch (Exception e) {
            onFailure(new IOException(e));
            return;
        }
        switch (kind) {
            case 4: {
                AddressActivity screen = (AddressActivity) host;
                String text = screen.getString(app.lanlelin.lanlelin.R.string.msg_unknown_error);
                try {
                    JSONArray reply = new JSONArray(body);
                    // Success needs status 1 and a non-empty second item; a reply of [1] alone
                    // falls through and shows the unknown-error text.
                    if (reply.getInt(0) == 1 && !AppUtils.isEmpty(reply.optString(1))) {
                        AppUtils.setPref(screen, "mylnaddress", reply.getString(1));
                        Intent intent = new Intent().setClassName(screen, "app.lanlelin.lanlelin.MainActivity");
                        // NEW_TASK with CLEAR_TASK drops the back stack, so Back from the home
                        // screen cannot return to the address form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        screen.runOnUiThread(() -> {
                            screen.startActivity(intent);
                            screen.finish();
                        });
                        return;
                    }
                    text = reply.optString(1, text);
                } catch (Exception ignored) {
                }
                AppUtils.showToast(screen, text);
                // Runnable 0 then 1 is posted on every error path; per ClickListener, 0 enables
                // the form again that was disabled on submit.
                screen.runOnUiThread(new AddressRunnable(screen, 0));
                screen.runOnUiThread(new AddressRunnable(screen, 1));
                break;
            }
            case 5: {
                TransferActivity screen = (TransferActivity) host;
                try {
                    JSONArray reply = new JSONArray(body);
                    if (reply.getInt(0) != 1) {
                        // The status number itself goes to showToast; a parse failure below passes
                        // 0.
                        screen.showToast(reply.getInt(0));
                        return;
                    }
                    String code = reply.getString(1);
                    // The QR bitmap is built before posting, so only showQr runs on the UI thread.
                    Bitmap qr = AppUtils.createQrBitmap(300, code);
                    screen.runOnUiThread(() -> screen.showQr(code, qr));
                } catch (Exception e) {
                    screen.showToast(0);
                }
                break;
            }
            case 6: {
                TxActivity screen = (TxActivity) host;
                final String reply = body;
                // The body goes on unparsed; handleTxResponse does the reading on the UI thread.
                screen.runOnUiThread(() -> screen.handleTxResponse(reply));
                break;
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        switch (kind) {
            case 4: {
                AddressActivity screen = (AddressActivity) host;
                AppUtils.showToast(screen, screen.getString(app.lanlelin.lanlelin.R.string.msg_try_again));
                screen.runOnUiThread(new AddressRunnable(screen, 0));
                screen.runOnUiThread(new AddressRunnable(screen, 1));
                break;
            }
            case 5:
                ((TransferActivity) host).showToast(0);
                break;
            case 6: {
                TxActivity screen = (TxActivity) host;
                // An empty reply stands for a failed request, the same value an empty body gives.
                screen.runOnUiThread(() -> screen.handleTxResponse(""));
                break;
            }
        }
    }
}
