/*
 * Handles every button on the ReceivingActivity amount screen, with index choosing the action.
 * Digit keys feed onKeyPrimary, and the unit key flips fiatEntry and resets the display. Index 0
 * checks the amount, starts ReceiveActivity with it and the memo, and sets shouldFinish. The other
 * indices go back, check camera permission, or reset the display. The digit layout is not
 * sequential, so button wiring must match this table.
 */
package app.lanlelin.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import app.lanlelin.lanlelin.ReceiveActivity;
import app.lanlelin.lanlelin.ReceivingActivity;
import app.lanlelin.lanlelin.R;

public final class ReceivingClickListener implements View.OnClickListener {
    public final int index;
    public final ReceivingActivity activity;

    public ReceivingClickListener(ReceivingActivity receivingActivity, int i) {
        this.index = i;
        this.activity = receivingActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ReceivingActivity receivingActivity = this.activity;
                receivingActivity.getClass();
                try {
                    // Starts as the secondary view's text. In fiat mode it is replaced by the sats
                    // value converted from the primary view with btcPrice, so receivesats carries
                    // a sats figure in both modes.
                    String charSequence = receivingActivity.secondaryAmountView.getText().toString();
                    int i = 0;
                    if (receivingActivity.fiatEntry) {
                        i = AppUtils.fiatToSats(receivingActivity.btcPrice, receivingActivity.primaryAmountView.getText().toString());
                        charSequence = String.valueOf(i);
                    } else {
                        // Unparseable text leaves i at 0, which then fails the minimum check.
                        try {
                            i = Integer.parseInt(charSequence);
                        } catch (Exception unused) {
                        }
                    }
                    String str = receivingActivity.getResources().getString(R.string.label_min_amount) + " 5 " + receivingActivity.getString(R.string.unit_sats);
                    // The accepted range is 5 to 10000000 sats inclusive; 4 shows the minimum
                    // message, and 10000001 shows the maximum.
                    if (i < 5) {
                        AppUtils.showErrorMessage(receivingActivity, str);
                        return;
                    }
                    if (i > 10000000) {
                        String str2 = receivingActivity.getResources().getString(R.string.label_max_amount) + " " + AppUtils.formatNumber(String.valueOf(10000000)) + " " + receivingActivity.getString(R.string.unit_sats);
                        AppUtils.showErrorMessage(receivingActivity, str2);
                        return;
                    }
                    Intent intent = new Intent(receivingActivity, ReceiveActivity.class);
                    intent.putExtra("receivesats", charSequence);
                    // The extra key is the literal text "&memo=", and the value is the memo field
                    // as typed.
                    intent.putExtra("&memo=", receivingActivity.memoInput.getText().toString());
                    receivingActivity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(receivingActivity).toBundle());
                    // Set only after the start call returns without an exception.
                    receivingActivity.shouldFinish = true;
                    return;
                } catch (Exception unused2) {
                    return;
                }
            case 1:
                this.activity.onKeyPrimary("6");
                return;
            case 2:
                this.activity.onKeyPrimary("7");
                return;
            case 3:
                this.activity.onKeyPrimary("8");
                return;
            case 4:
                this.activity.onKeyPrimary("9");
                return;
            case 5:
                this.activity.onKeyPrimary("0");
                return;
            case 6:
                // Switch the amount unit between sats and the fiat currency
                ReceivingActivity receivingActivity2 = this.activity;
                receivingActivity2.getClass();
                try {
                    // The label reflects the mode before the flip: leaving fiat entry shows the
                    // sats unit, and entering it shows priceString. The display is then reset in
                    // the new mode.
                    receivingActivity2.lastPrice = receivingActivity2.fiatEntry ? receivingActivity2.getString(R.string.unit_sats) : receivingActivity2.priceString;
                    String s = receivingActivity2.lastPrice + "  ";
                    receivingActivity2.rateView.setText(s);
                    receivingActivity2.fiatEntry ^= true;
                    receivingActivity2.resetDisplay();
                } catch (Exception unused3) {
                }
                return;
            case 7:
                this.activity.onBackPressed();
                return;
            case 8:
                this.activity.checkCameraPermission();
                return;
            case 9:
                this.activity.onKeyPrimary("1");
                return;
            case 10:
                this.activity.resetDisplay();
                return;
            case 11:
                this.activity.onKeyPrimary("2");
                return;
            case 12:
                this.activity.onKeyPrimary("3");
                return;
            case 13:
                this.activity.onKeyPrimary("4");
                return;
            default:
                this.activity.onKeyPrimary("5");
                return;
        }
    }
}
