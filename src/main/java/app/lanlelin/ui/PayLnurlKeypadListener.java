/*
 * Maps each keypad button of PayLnurlActivity to an action by index. Digits go through
 * appendFiatDigit; the other indices go back, request the invoice, clear the amount or toggle the
 * unit. The digit layout is not sequential: index 1 is "7", 7 is "1", and any index above 12 is
 * "6". The index used when wiring a button must therefore match this table.
 */
package app.lanlelin.ui;

import android.view.View;

import app.lanlelin.lanlelin.PayLnurlActivity;
import app.lanlelin.lanlelin.R;

public final class PayLnurlKeypadListener implements View.OnClickListener {
    public final int index;
    public final PayLnurlActivity activity;

    public PayLnurlKeypadListener(PayLnurlActivity payLnurlActivity, int i) {
        this.index = i;
        this.activity = payLnurlActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                this.activity.onBackPressed();
                return;
            case 1:
                this.activity.appendFiatDigit("7");
                return;
            case 2:
                this.activity.appendFiatDigit("8");
                return;
            case 3:
                this.activity.appendFiatDigit("9");
                return;
            case 4:
                this.activity.appendFiatDigit("0");
                return;
            case 5:
                this.activity.requestInvoice();
                return;
            case 6:
                // Switch the amount unit between sats and the fiat currency
                PayLnurlActivity payLnurlActivity = this.activity;
                payLnurlActivity.getClass();
                try {
                    // The label is chosen from the mode before the flip: leaving fiat mode shows
                    // the sats unit, and entering it shows walletId. resetAmount runs last, so
                    // entry restarts in the new unit.
                    payLnurlActivity.currencyLabel = payLnurlActivity.fiatMode ? payLnurlActivity.getString(R.string.unit_sats) : payLnurlActivity.walletId;
                    String s = payLnurlActivity.currencyLabel + "  ";
                    payLnurlActivity.titleView.setText(s);
                    payLnurlActivity.fiatMode ^= true;
                    payLnurlActivity.resetAmount();
                } catch (Exception unused) {
                }
                return;
            case 7:
                this.activity.appendFiatDigit("1");
                return;
            case 8:
                // Clears the amount without changing the unit.
                this.activity.resetAmount();
                return;
            case 9:
                this.activity.appendFiatDigit("2");
                return;
            case 10:
                this.activity.appendFiatDigit("3");
                return;
            case 11:
                this.activity.appendFiatDigit("4");
                return;
            case 12:
                this.activity.appendFiatDigit("5");
                return;
            default:
                this.activity.appendFiatDigit("6");
                return;
        }
    }
}
