/*
 * Routes clicks on the NFC screen to NFCActivity, with one listener per button and index choosing
 * the action. Cases 2, 3 and 4 set the awaitingRead and tipMode flags, color their button and call
 * postDelayedRestart. Case 5 checks the three limit fields and, if they pass, disables the confirm
 * button and sends them in a request with code 34. The other cases go back, show a card info
 * toast, or open the confirm dialog with false or true. Exceptions in the action cases are
 * swallowed, so a failed step silently ends the click.
 */
package app.lanlelin.ui;

import android.net.Uri;
import android.view.View;

import app.lanlelin.lanlelin.NFCActivity;
import app.lanlelin.lanlelin.R;

public final class NfcButtonClickListener implements View.OnClickListener {
    /**
     * 0 goes back, 1 shows card info, 2 to 4 arm a card action, 5 submits the limits, and 6 or any
     * higher value opens the confirm dialog.
     */
    public final int index;
    public final NFCActivity activity;

    public NfcButtonClickListener(NFCActivity nFCActivity, int i) {
        this.index = i;
        this.activity = nFCActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                this.activity.onBackPressed();
                break;
            case 1:
                NFCActivity nFCActivity = this.activity;
                nFCActivity.getClass();
                try {
                    nFCActivity.showToast(nFCActivity.getString(R.string.msg_card_info));
                } catch (Exception unused) {
                }
                break;
            case 2:
                NFCActivity nFCActivity2 = this.activity;
                nFCActivity2.getClass();
                try {
                    // This is the only case that sets awaitingRead to true; cases 3 and 4 clear
                    // it.
                    nFCActivity2.awaitingRead = true;
                    nFCActivity2.tipMode = false;
                    nFCActivity2.payCardButton.setTextColor(nFCActivity2.colorPrimary);
                    nFCActivity2.postDelayedRestart();
                    nFCActivity2.showToast(AppUtils.formatHeading(nFCActivity2.getString(R.string.nfc_tap_card)) + "\n\n" + nFCActivity2.getString(R.string.nfc_hold_card));
                } catch (Exception unused2) {
                }
                break;
            case 3:
                NFCActivity nFCActivity3 = this.activity;
                nFCActivity3.getClass();
                try {
                    // Both flags end up false. Unlike cases 2 and 4, the message goes through
                    // showInfoMessage rather than showToast, and it comes before the button color
                    // change.
                    nFCActivity3.awaitingRead = false;
                    nFCActivity3.tipMode = false;
                    AppUtils.showInfoMessage(nFCActivity3, nFCActivity3.getResources().getString(R.string.nfc_hold_card));
                    nFCActivity3.scanButton.setTextColor(nFCActivity3.colorPrimary);
                    nFCActivity3.postDelayedRestart();
                } catch (Exception unused3) {
                }
                break;
            case 4:
                NFCActivity nFCActivity4 = this.activity;
                nFCActivity4.getClass();
                try {
                    // The only case that sets tipMode to true.
                    nFCActivity4.tipMode = true;
                    nFCActivity4.awaitingRead = false;
                    nFCActivity4.tipCardButton.setTextColor(nFCActivity4.colorPrimary);
                    nFCActivity4.postDelayedRestart();
                    nFCActivity4.showToast(AppUtils.formatHeading(nFCActivity4.getString(R.string.nfc_tap_card)) + "\n\n" + nFCActivity4.getString(R.string.nfc_hold_card));
                } catch (Exception unused4) {
                }
                break;
            case 5:
                // Validate the limits before sending them to the server
                NFCActivity nFCActivity5 = this.activity;
                nFCActivity5.getClass();
                try {
                    String obj = nFCActivity5.txLimitInput.getText().toString();
                    String obj2 = nFCActivity5.dayLimitInput.getText().toString();
                    String obj3 = nFCActivity5.tipLimitInput.getText().toString();
                    // Each limit stays 0 when its field is empty or not a valid int, so such a
                    // field counts as 0 in the checks below.
                    int i = 0;
                    int i2 = 0;
                    int i3 = 0;
                    try {
                        i = Integer.parseInt(obj);
                    } catch (Exception unused5) {
                    }
                    try {
                        i2 = Integer.parseInt(obj2);
                    } catch (Exception unused6) {
                    }
                    try {
                        i3 = Integer.parseInt(obj3);
                    } catch (Exception unused7) {
                    }
                    // A nonzero tip or transaction limit below 5, such as 3, is rejected, while 0
                    // passes the > 0 test. The daily limit has no minimum check.
                    if ((i3 > 0 && i3 < 5) || (i > 0 && i < 5)) {
                        String string = nFCActivity5.getString(R.string.label_min_amount);
                        String string2 = string + " 5 " + nFCActivity5.getString(R.string.unit_sats);
                        nFCActivity5.showToast(string2);
                        break;
                    } else if (i > i2) {
                        String resources = nFCActivity5.getResources().getString(R.string.msg_tx_over_day);
                        nFCActivity5.showToast(resources);
                        break;
                    } else if (i3 > i2) {
                        String string3 = nFCActivity5.getResources().getString(R.string.msg_tip_over_day);
                        nFCActivity5.showToast(string3);
                        break;
                    } else {
                        // An empty field is sent as it is; otherwise the checked number is sent,
                        // and each value is URL-encoded.
                        String str = "&limtx=" + Uri.encode(obj.isEmpty() ? obj : String.valueOf(i));
                        String str2 = "&limda=" + Uri.encode(obj2.isEmpty() ? obj2 : String.valueOf(i2));
                        String str3 = "&limti=" + Uri.encode(obj3.isEmpty() ? obj3 : String.valueOf(i3));
                        // The session id read from settings and the extra query parameters are
                        // placed around the three limit parameters.
                        String url = "https://wallet.example/satoshi/?ac=34&sid=" + Uri.encode(AppUtils.readSetting(nFCActivity5, "sessionid"))
                                + str + str2 + str3 + AppUtils.extraQueryParams(nFCActivity5);
                        // Confirm is disabled before the request is sent, so a second press cannot
                        // send another one.
                        nFCActivity5.confirmButton.setEnabled(false);
                        nFCActivity5.sendRequest(url, 34, false);
                        break;
                    }
                } catch (Exception unused8) {
                }
                break;
            case 6:
                // false for index 6, true for every index above 6.
                this.activity.showConfirmDialog(false);
                break;
            default:
                this.activity.showConfirmDialog(true);
                break;
        }
    }
}
