/*
 * Handles the reply to a contact's Lightning-address lookup: both outcomes first hide the progress
 * views on the UI thread, then a successful body goes to AppUtils.processPayment on the UI thread,
 * and any failure shows the timeout error with the elapsed milliseconds.
 */
package callback;

import android.view.View;

import java.io.IOException;

import app.lanlelin.lanlelin.FriendsActivity;
import app.lanlelin.net.HttpCallback;
import app.lanlelin.net.HttpResponse;
import app.lanlelin.ui.AppUtils;

/**
 * The contact's Lightning-address reply on the friends screen: the LNURL-pay request goes on to
 * the pay screen (AppUtils.processPayment); a failed request shows the error.
 */
public final class ResponseCallback implements HttpCallback {
    public final FriendsActivity activity;
    /**
     * Wall-clock milliseconds when the request began; each error reports
     * System.currentTimeMillis() minus this.
     */
    public final long startTime;

    public ResponseCallback(FriendsActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    private void ready() {
        activity.runOnUiThread(() -> {
            activity.progressLayout.setVisibility(View.INVISIBLE);
            activity.progressIndicator.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public void onResponse(HttpResponse response) {
        ready();
        // The response is closed when the block ends; a non-success status is thrown so it takes
        // the same error path as a failed body read.
        try (HttpResponse r = response) {
            if (!r.isSuccessful()) throw new IOException("HTTP error");
            String body = r.body.string();
            activity.runOnUiThread(() -> AppUtils.processPayment(body, true, activity, 0L));
        } catch (Exception e) {
            activity.showTimeoutError(System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onFailure(IOException e) {
        ready();
        activity.showTimeoutError(System.currentTimeMillis() - startTime);
    }
}
