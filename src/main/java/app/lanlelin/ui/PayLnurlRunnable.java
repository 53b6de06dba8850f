/*
 * Acts for PayLnurlActivity on a message whose meaning depends on index. For index 0 the message
 * is a server reply. An invoice is extracted from it and its amount is compared with
 * requestedSats. On a match, SendActivity is started with the invoice, amount and memo, and
 * addFriend is called. On a mismatch, a confirm dialog shows the invoice amount. Any other index
 * shows the message itself in the confirm dialog.
 */
package app.lanlelin.ui;

import android.app.ActivityOptions;
import android.content.Intent;

import app.lanlelin.lanlelin.PayLnurlActivity;
import app.lanlelin.lanlelin.SendActivity;
import app.lanlelin.lanlelin.R;

public final class PayLnurlRunnable implements Runnable {
    public final int index;
    public final PayLnurlActivity activity;
    public final String message;

    public PayLnurlRunnable(PayLnurlActivity payLnurlActivity, String str, int i) {
        this.index = i;
        this.activity = payLnurlActivity;
        this.message = str;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                String str = this.message;
                PayLnurlActivity payLnurlActivity = this.activity;
                payLnurlActivity.getClass();
                try {
                    String f = AppUtils.extractInvoice(str);
                    int F = AppUtils.invoiceAmount(f);
                    String str2 = payLnurlActivity.memo;
                    // A missing memo is passed as an empty string, so the extra is never null.
                    if (str2 == null) {
                        str2 = "";
                    }
                    int i2 = payLnurlActivity.requestedSats;
                    // Only pay the invoice if it is for the requested amount
                    if (F == i2) {
                        try {
                            Intent intent = new Intent(payLnurlActivity, SendActivity.class);
                            intent.putExtra("lnurl_invoice", f);
                            intent.putExtra("lnurl_amount", F);
                            intent.putExtra("lnurl_memo", str2);
                            payLnurlActivity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(payLnurlActivity).toBundle());
                        } catch (Exception unused) {
                        }
                        payLnurlActivity.addFriend();
                        break;
                    } else {
                        // Example: a request for 1000 sats answered with a 900-sat invoice shows
                        // the mismatch text followed by 900.
                        payLnurlActivity.showConfirmDialog(payLnurlActivity.getString(R.string.msg_amount_mismatch) + " " + F);
                        break;
                    }
                } catch (Exception unused2) {
                }
                break;
            default:
                this.activity.showConfirmDialog(this.message);
                break;
        }
    }
}
