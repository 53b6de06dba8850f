/*
 * Handles the result of an HTTP request for one of three screens, chosen by index: 0 drives a
 * PayLnurlActivity, 1 a SendActivity, and any other value a WithdrawLnurlActivity, with owner cast
 * to that type. code picks which method of the activity receives the trimmed response body.
 * startTime lets the error paths report how long the request took. onResponse reads the body only
 * where a handler needs it, routes it, and then closes the response. onFailure only reports
 * errors, and the withdraw branch of onResponse calls it itself when the body cannot be read.
 */
package app.lanlelin.ui;

import app.lanlelin.lanlelin.PayLnurlActivity;
import app.lanlelin.lanlelin.SendActivity;
import app.lanlelin.lanlelin.WithdrawLnurlActivity;

import base.BaseActivity;

import app.lanlelin.net.HttpCallback;
import app.lanlelin.net.HttpResponse;
import app.lanlelin.net.ResponseBody;

import jobs.JobRunnable;

import java.io.IOException;

import app.lanlelin.lanlelin.R;

public final class LnurlCallback implements HttpCallback {
    /**
     * Selects both the owner type and the branch: 0, 1, or anything else. In onResponse each cast
     * sits outside the try blocks, so an owner of the wrong class throws ClassCastException out of
     * the method.
     */
    public final int index;
    public final BaseActivity owner;
    /**
     * Milliseconds from the constructor; each error path subtracts it from
     * System.currentTimeMillis() to get the elapsed time it reports.
     */
    public final long startTime;
    /**
     * Request kind, compared with fixed values (23; 21, 24, 22, 25, 11; 3, 26) to choose which
     * activity method gets the body.
     */
    public final int code;

    /**
     * The third parameter becomes code and the fourth becomes index, so callers must pass them in
     * that order.
     */
    public LnurlCallback(BaseActivity owner, long currentTimeMillis, int i, int i2) {
        this.index = i2;
        this.owner = owner;
        this.startTime = currentTimeMillis;
        this.code = i;
    }

    @Override
    public final void onResponse(HttpResponse response) {
        switch (this.index) {
            case 0: {
                boolean b = response.isSuccessful();
                PayLnurlActivity payLnurlActivity = (PayLnurlActivity) this.owner;
                // The hide job is posted to the UI thread only when a progress bar exists, and a
                // failure to post is swallowed so the response is still handled.
                if (payLnurlActivity.progressBar != null) {
                    try {
                        payLnurlActivity.runOnUiThread(new JobRunnable(29, payLnurlActivity));
                    } catch (Exception unused) {
                    }
                }
                if (b) {
                    try {
                        ResponseBody body = response.body;
                        // A missing body becomes an empty string, so handlers never receive null.
                        String str = "";
                        if (body != null) {
                            str = body.string().trim();
                        }
                        // Only code 23 is forwarded; a successful reply with any other code is
                        // read and then dropped without a status update.
                        if (this.code == 23) {
                            payLnurlActivity.handleLnurlResponse(str);
                        }
                    } catch (Exception unused2) {
                        // A failure to read the body, or an exception from the handler, is
                        // reported like an HTTP error, with the elapsed milliseconds.
                        payLnurlActivity.showStatus(System.currentTimeMillis() - this.startTime);
                    }
                } else {
                    payLnurlActivity.showStatus(System.currentTimeMillis() - this.startTime);
                }
                // Closes the response after the body has been handled or the error reported.
                AppUtils.closeQuietly(response);
                return;
            }
            case 1: {
                boolean b = response.isSuccessful();
                SendActivity sendActivity = (SendActivity) this.owner;
                if (sendActivity.progressBar != null) {
                    try {
                        sendActivity.runOnUiThread(new SendRunnable2(sendActivity, 1));
                    } catch (Exception unused3) {
                    }
                }
                // When response.isSuccessful() is true, code 21 goes to handleResponse, codes 24, 22, 25
                // and 11 go to startPayment, and other codes are ignored. When it is false,
                // code 24 still passes its body to startPayment, and every other code goes
                // to showProgress with the elapsed time.
                int i = this.code;
                ResponseBody body = response.body;
                String str = "";
                try {
                    if (b) {
                        if (body != null) {
                            str = body.string().trim();
                        }
                        if (i == 21) {
                            sendActivity.handleResponse(i, str);
                        } else if (i == 24 || i == 22 || i == 25 || i == 11) {
                            sendActivity.startPayment(str);
                        }
                    } else {
                        // Elapsed time is measured before the error body is read, so the read is
                        // not counted.
                        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
                        if (body != null) {
                            str = body.string().trim();
                        }
                        if (i != 24) {
                            sendActivity.showProgress(i, currentTimeMillis);
                        } else {
                            sendActivity.startPayment(str);
                        }
                    }
                } catch (Exception unused4) {
                    // Any exception while reading or routing, on either branch, ends here; for
                    // example, a request started 1500 ms earlier passes 1500.
                    sendActivity.showProgress(i, System.currentTimeMillis() - this.startTime);
                }
                AppUtils.closeQuietly(response);
                return;
            }
            default: {
                boolean b2 = response.isSuccessful();
                WithdrawLnurlActivity withdrawLnurlActivity2 = (WithdrawLnurlActivity) this.owner;
                if (b2) {
                    String trim;
                    try {
                        ResponseBody body = response.body;
                        trim = "";
                        if (body != null) {
                            trim = body.string().trim();
                        }
                    } catch (Exception unused5) {
                        // A failed body read takes the network-failure path. onFailure hides
                        // progress and may show the server error, then the response is closed and
                        // the method returns early, so no handler runs.
                        onFailure(new IOException(unused5));
                        AppUtils.closeQuietly(response);
                        return;
                    }
                    // Codes 3 and 26 are tested separately rather than with else-if. Any other
                    // code reads the body and ignores it, and exceptions from either handler are
                    // swallowed.
                    int i2 = this.code;
                    try {
                        if (i2 == 3) {
                            withdrawLnurlActivity2.handleLnurlResponse(trim);
                        }
                        if (i2 == 26) {
                            withdrawLnurlActivity2.handleStatusResponse(trim);
                        }
                    } catch (Exception unused6) {
                    }
                } else {
                    long elapsed = System.currentTimeMillis() - this.startTime;
                    withdrawLnurlActivity2.getClass();
                    try {
                        withdrawLnurlActivity2.hideProgress();
                        String string2 = withdrawLnurlActivity2.getString(R.string.msg_server_error);
                        // The message appears only when elapsed is below 3000000 ms, so 2500 ms
                        // shows it. At or above that limit, progress is hidden but nothing is
                        // shown.
                        if (elapsed < 3000000L) {
                            withdrawLnurlActivity2.showError(string2);
                        }
                    } catch (Exception unused7) {
                    }
                }
                AppUtils.closeQuietly(response);
                return;
            }
        }
    }

    /**
     * Called for transport failures and also from the withdraw branch of onResponse. It never
     * reads a response; it only reports the elapsed time to the owner chosen by index.
     */
    @Override
    public final void onFailure(IOException iOException) {
        switch (this.index) {
            case 0:
                PayLnurlActivity payLnurlActivity = (PayLnurlActivity) this.owner;
                try {
                    if (payLnurlActivity.progressBar != null) {
                        try {
                            payLnurlActivity.runOnUiThread(new JobRunnable(29, payLnurlActivity));
                        } catch (Exception unused) {
                        }
                    }
                    payLnurlActivity.showStatus(System.currentTimeMillis() - this.startTime);
                    return;
                } catch (Exception unused2) {
                    return;
                }
            case 1:
                SendActivity sendActivity = (SendActivity) this.owner;
                try {
                    long currentTimeMillis = System.currentTimeMillis() - this.startTime;
                    if (sendActivity.progressBar != null) {
                        try {
                            sendActivity.runOnUiThread(new SendRunnable2(sendActivity, 1));
                        } catch (Exception unused3) {
                        }
                    }
                    // code goes with the elapsed time, the same call onResponse makes for HTTP
                    // errors.
                    sendActivity.showProgress(this.code, currentTimeMillis);
                    return;
                } catch (Exception unused4) {
                    return;
                }
            default:
                try {
                    long currentTimeMillis2 = System.currentTimeMillis() - this.startTime;
                    WithdrawLnurlActivity withdrawLnurlActivity = (WithdrawLnurlActivity) this.owner;
                    withdrawLnurlActivity.getClass();
                    withdrawLnurlActivity.hideProgress();
                    String string = withdrawLnurlActivity.getString(R.string.msg_server_error);
                    // Same 3000000 ms limit as in onResponse.
                    if (currentTimeMillis2 < 3000000L) {
                        withdrawLnurlActivity.showError(string);
                        return;
                    }
                    return;
                } catch (Exception unused5) {
                    return;
                }
        }
    }
}
