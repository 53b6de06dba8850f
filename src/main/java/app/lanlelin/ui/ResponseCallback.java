/*
 * Handles the reply to an HTTP request for one of two hosts chosen by kind. Kind 0 treats host as
 * a ReceivingActivity, and any other value treats it as a VoucherActivity. On failure or reply it
 * posts a mode-1 runnable to the host's UI thread when the host has a progress bar. A reply body
 * is then read, trimmed and routed by the request code given at construction. Replies are closed
 * at the end of each branch, and exceptions from the UI and parsing steps are swallowed so a
 * failing step does not stop the rest.
 */
package app.lanlelin.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.lanlelin.net.HttpCallback;
import app.lanlelin.net.HttpResponse;
import app.lanlelin.net.ResponseBody;
import app.lanlelin.tasks.DispatchRunnable;
import app.lanlelin.lanlelin.R;
import app.lanlelin.lanlelin.ReceivingActivity;
import app.lanlelin.lanlelin.VoucherActivity;

import java.io.IOException;

public final class ResponseCallback implements HttpCallback {
    public final int kind;
    public final Object host;
    public final Activity activity;
    /**
     * Request code that decides how the reply is handled; 28 counts as a success whatever the HTTP
     * status.
     */
    public final int code;
    /**
     * Wall-clock milliseconds when the request started, used to measure how long a failed reply
     * took.
     */
    public final long startTime;

    public ResponseCallback(Object host, Activity activity, int code, long startTime, int kind) {
        this.kind = kind;
        this.host = host;
        this.activity = activity;
        this.code = code;
        this.startTime = startTime;
    }

    @Override
    public final void onFailure(IOException e) {
        switch (kind) {
        case 0:
            // On failure it dismisses loading, then posts the mode-1 runnable if a progress bar
            // exists, then posts the mode-0 runnable after 2000 ms.
            AppUtils.dismissLoading(activity);
            e.printStackTrace();
            ReceivingActivity receiving = ((ReceivingActivity)host);
            if (receiving.progressBar != null) {
                try {
                    receiving.runOnUiThread(new ReceivingRunnable(receiving, 1));
                } catch (Exception ignored) { }
            }
            try {
                // The delayed runnable goes through a main-looper Handler, so it runs on the UI
                // thread whichever thread calls this.
                new Handler(Looper.getMainLooper()).postDelayed(new ReceivingRunnable(receiving, 0), 2000);
            } catch (Exception ignored) { }
            break;

        default:
            AppUtils.dismissLoading(activity);
            e.printStackTrace();
            VoucherActivity voucher = ((VoucherActivity)host);
            if (voucher.progressBar != null) {
                try {
                    voucher.runOnUiThread(new VoucherHideRunnable(voucher, 1));
                } catch (Exception ignored) { }
            }
            try {
                new Handler(Looper.getMainLooper()).postDelayed(new VoucherHideRunnable(voucher, 0), 2000);
            } catch (Exception ignored) { }
            break;
        }
    }

    @Override
    public final void onResponse(HttpResponse response) {
        switch (kind) {
        case 0:
            boolean ok = response.isSuccessful();
            ReceivingActivity receiving = ((ReceivingActivity)host);
            if (receiving.progressBar != null) {
                try {
                    receiving.runOnUiThread(new ReceivingRunnable(receiving, 1));
                } catch (Exception ignored) { }
            }
            String r = "";
            int code =  this.code;
            // Code 28 is handled as a success even when the HTTP status is not.
            if (code == 28) ok = true;
            ResponseBody body = response.body;

            try {
                if (!ok) {
                    long elapsed = System.currentTimeMillis() - this.startTime;
                    if (body != null)
                        r = body.string().trim();

                    // On an unsuccessful reply, any code except 24 replaces the body with the
                    // generic connection error. The toast appears only if under 3,000,000 ms (50
                    // minutes) have passed since startTime.
                    if (code != 24) {
                        r = receiving.getString(R.string.err_connection);
                        if (elapsed < 3000000)
                            receiving.showToast(r);
                    } else {
                        // Code 24 passes the body to handleResult whether or not the reply
                        // succeeded, and marks the activity to finish.
                        AppUtils.handleResult(r, receiving.useProxy, receiving, 0);
                        receiving.shouldFinish = true;
                    }
                } else {
                    if (body != null)
                        r = body.string().trim();
                    // On success only code 24 acts, and other codes just close the reply.
                    if (code == 24) {
                        AppUtils.handleResult(r, receiving.useProxy, receiving, 0);
                        receiving.shouldFinish = true;
                    }
                }
            } catch (Exception ignored) { }
            AppUtils.closeResponse(response);
            break;

        default:
            boolean ok2 = response.isSuccessful();
            VoucherActivity voucher = ((VoucherActivity)host);
            if (voucher.progressBar != null) {
                try {
                    voucher.runOnUiThread(new VoucherHideRunnable(voucher, 1));
                } catch (Exception ignored) { }
            }
            String r2 = "";
            int code2 =  this.code;

            if (code2 == 28) ok2 = true;

            ResponseBody body2 = response.body;

            try {
                if (!ok2) {
                    long elapsed = System.currentTimeMillis() - this.startTime;
                    if (body2 != null)
                        r2 = body2.string().trim();

                    // Codes 31 and 32 hand the body to the voucher or invoice handler on both
                    // paths. Any other failing code shows the connection error through
                    // DispatchRunnable on the UI thread.
                    if (code2 == 31)
                        voucher.onVoucherResponse(r2);
                    else if (code2 == 32)
                        voucher.onInvoiceResponse(r2);
                    else {
                        r2 = voucher.getString(R.string.err_connection);
                        // 30 * 100_000 is also 3,000,000 ms, the same limit as the receiving
                        // branch.
                        if (elapsed < 30 * 100_000)
                            voucher.runOnUiThread(new DispatchRunnable(voucher, r2, 25, false));
                    }
                } else {
                    if (body2 != null)
                        r2 = body2.string().trim();
                    if (code2 == 31)
                        voucher.onVoucherResponse(r2);
                    else if (code2 == 32)
                        voucher.onInvoiceResponse(r2);
                }
            } catch (Exception ignored) { }
            // Runs after the try on this branch, whether or not the body handling succeeded.
            AppUtils.closeResponse(response);
            break;
        }
    }
}
