/*
 * Routes keypad taps to WithdrawLnurlActivity by kind. Digit keys call onDigitKey with a single
 * digit string, while the other kinds go back, validate the amount or reset it.
 */
package app.lanlelin.ui;

import android.view.View;

import app.lanlelin.lanlelin.WithdrawLnurlActivity;

public final class KeypadClickListener
        implements View.OnClickListener {
    /**
     * The mapping is not in digit order. 5 gives "1", 7 to 11 give "2" to "6", and 1 to 3 give
     * "8", "9" and "0". 0 is back, 4 is validate and 6 is reset.
     */
    public final int kind;
    public final WithdrawLnurlActivity activity;

    public KeypadClickListener(
            WithdrawLnurlActivity activity,
            int kind
    ) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                this.activity.onBackPressed();
                return;

            case 1:
                this.activity.onDigitKey("8");
                return;

            case 2:
                this.activity.onDigitKey("9");
                return;

            case 3:
                this.activity.onDigitKey("0");
                return;

            case 4:
                this.activity.validateAmount();
                return;

            case 5:
                this.activity.onDigitKey("1");
                return;

            case 6:
                this.activity.resetAmount();
                return;

            case 7:
                this.activity.onDigitKey("2");
                return;

            case 8:
                this.activity.onDigitKey("3");
                return;

            case 9:
                this.activity.onDigitKey("4");
                return;

            case 10:
                this.activity.onDigitKey("5");
                return;

            case 11:
                this.activity.onDigitKey("6");
                return;

            // Every kind not matched above, including values past 11, enters "7".
            default:
                this.activity.onDigitKey("7");
                return;
        }
    }
}
