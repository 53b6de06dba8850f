/*
 * Handles taps on VoucherActivity's controls, one kind per control. The actions are: switching
 * between the two entry modes, entering digits, passing on expiry-tag taps, validating the amount
 * and requesting an invoice, toggling between sats and fiat entry, going back, showing an info
 * dialog, sharing the result and clearing the amount. The handlers read and write the activity's
 * public fields, so the isActive, fiatMode, amountSats and amountText values set here are the ones
 * later requests and shares use.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lanlelin.lanlelin.VoucherActivity;
import app.lanlelin.lanlelin.R;

public final class VoucherClickListener2
        implements View.OnClickListener {
    /**
     * Digit kinds are offset from their digits. 17 enters "1", 1 to 8 enter "2" to "9", and 9
     * enters "0". Any kind above 17 clears the amount.
     */
    public final int kind;
    public final VoucherActivity activity;

    public VoucherClickListener2(VoucherActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            // Mode with isActive true. It hides the mode chooser, shows the input area and header,
            // and hides the details and the QR container, while keeping qrLayout visible.
            case 0: {
                VoucherActivity activity = this.activity;
                try {
                    activity.isActive = true;
                    // Each layout lookup has its own try, so a missing view skips only that one
                    // change and not the rest of the switch.
                    try {
                        RelativeLayout r6;
                        r6 = (RelativeLayout) activity.findViewById(R.id.voucher_mode_layout);
                        r6.setVisibility(View.GONE);
                    } catch (Exception e0) {
                    }
                    try {
                        RelativeLayout r6;
                        r6 = (RelativeLayout) activity.findViewById(R.id.voucher_input_layout);
                        r6.setVisibility(View.VISIBLE);
                    } catch (Exception e0) {
                    }
                    activity.detailsLayout.setVisibility(View.GONE);
                    activity.headerLayout.setVisibility(View.VISIBLE);
                    activity.qrContainer.setVisibility(View.GONE);
                    activity.qrLayout.setVisibility(View.VISIBLE);
                    return;

                } catch (Exception ignored) {
                }
                return;
            }
            case 1:
                activity.appendFiatDigit("2");
                return;
            case 2:
                activity.appendFiatDigit("3");
                return;
            case 3:
                activity.appendFiatDigit("4");
                return;
            case 4:
                activity.appendFiatDigit("5");
                return;
            case 5:
                activity.appendFiatDigit("6");
                return;
            case 6:
                activity.appendFiatDigit("7");
                return;
            case 7:
                activity.appendFiatDigit("8");
                return;
            case 8:
                activity.appendFiatDigit("9");
                return;
            case 9:
                activity.appendFiatDigit("0");
                return;
            // Mode with isActive false. It makes the same chooser and input change as kind 0, but
            // the price label gets the invoice title, and the details and QR container show while
            // the header hides.
            case 10: {
                VoucherActivity activity2 = this.activity;
                try {
                    activity2.isActive = false;
                    try {
                        RelativeLayout r6;
                        r6 = (RelativeLayout) activity2.findViewById(R.id.voucher_mode_layout);
                        r6.setVisibility(View.GONE);
                    } catch (Exception e0) {
                    }
                    try {
                        RelativeLayout r6;
                        r6 = (RelativeLayout) activity2.findViewById(R.id.voucher_input_layout);
                        r6.setVisibility(View.VISIBLE);
                    } catch (Exception e0) {
                    }
                    TextView t48;
                    t48 = (TextView) activity2.findViewById(R.id.price_label);
                    t48.setText(activity2.getString(R.string.voucher_invoice_title));
                    activity2.detailsLayout.setVisibility(View.VISIBLE);
                    activity2.headerLayout.setVisibility(View.GONE);
                    activity2.qrContainer.setVisibility(View.VISIBLE);
                    activity2.qrLayout.setVisibility(View.VISIBLE);
                    return;

                } catch (Exception ignored) {
                }
                return;
            }
            case 11:
                activity.onExpiryTagClick(v);
                return;
            case 12: {
                VoucherActivity activity4 = this.activity;
                // Validates the entered amount, stores it on the activity and builds the URL for
                // the invoice request.
                try {
                    String amountLabel = "";
                    int sats = 0;
                    try {
                        String textToParse = activity4.satsAmountView.getText().toString();
                        // In fiat mode, sats are computed from the fiat text and btcPrice, and the
                        // label is walletId plus the typed fiat text. Otherwise the sats text is
                        // parsed, and the label is formatted from that number.
                        if (activity4.fiatMode) {
                            String fiatText = activity4.fiatAmountView.getText().toString();
                            sats = AppUtils.fiatToSats(activity4.btcPrice, fiatText);
                            amountLabel = activity4.walletId + " " + fiatText;
                        } else {
                            // an unparsable amount leaves zero sats and falls into the minimum check
                            try {
                                sats = Integer.parseInt(textToParse);
                                amountLabel = AppUtils.formatFiat(activity4.walletId, sats, activity4.btcPrice);
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception e) {
                        // A failure while reading the views ends the tap without showing any
                        // message.
                        return;
                    }
                    // The accepted range is 5 to 10,000,000 sats inclusive. 4 shows the minimum
                    // message, 10,000,001 shows the maximum message, and anything in between is
                    // stored and requested.
                    if (sats < 5) {
                        AppUtils.showMessage(activity4,
                                activity4.getResources().getString(R.string.label_min_amount) + " 5 " + activity4.getString(R.string.unit_sats));
                        return;
                    } else if (sats > 10000000) {
                        AppUtils.showMessage(activity4,
                                activity4.getResources().getString(R.string.label_max_amount) + " " +
                                        AppUtils.formatNumber(String.valueOf(10000000)) + " " +
                                        activity4.getString(R.string.unit_sats));
                        return;
                    } else {
                        activity4.amountSats = sats;
                        activity4.amountText = amountLabel;
                        String description = activity4.amountEdit.getText().toString();
                        // Memo, session id and amount label go through Uri.encode because they can
                        // contain spaces or query characters.
                        String memoParam = "&memo=" + Uri.encode(description);
                        String expParam = "&exp=" + activity4.expirySeconds;
                        String sid = AppUtils.getPref(activity4, "sessionid");
                        String sidParam = "&sid=" + Uri.encode(sid);
                        String extraParams = AppUtils.commonParams(activity4);
                        String psatsParam = "&psats=" + sats;
                        String pamtParam = "&pamt=" + Uri.encode(activity4.amountText);

                        // ac is 31 when isActive is true, as after kind 0, and 32 when it is
                        // false, as after kind 10.
                        int ac = activity4.isActive ? 31 : 32;
                        // Parameters are ordered ac, sid, psats, pamt, exp, memo, then the shared
                        // parameters from AppUtils.commonParams.
                        String finalurl = "https://lnwallet.example/satoshi/?ac=" + ac + sidParam + psatsParam + pamtParam + expParam + memoParam + extraParams;
                        activity4.requestInvoice(ac, finalurl);
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            case 13: {
                VoucherActivity activity6 = this.activity;
                try {
                    // The label is set before fiatMode flips, so it shows the unit being switched
                    // to. Leaving fiat mode shows the sats unit, and entering it shows
                    // walletLabel.
                    activity6.previousWalletId = activity6.fiatMode ?  activity6.getString(R.string.unit_sats) : activity6.walletLabel;
                    activity6.walletView.setText(activity6.previousWalletId + "  ");
                    activity6.fiatMode = !activity6.fiatMode;
                    // Clearing means a number typed in one unit is not read as the other.
                    activity6.clearAmount();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case 14:
                activity.onBackPressed();
                return;
            // An info dialog with only an OK button. Outside taps do not close it, and the OK
            // button uses DialogDismissListener kind 12.
            case 15:
                try {
                    String invoice = activity.getResources().getString(R.string.voucher_info);
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(1);
                    dialog.setContentView(R.layout.dialog_message);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCanceledOnTouchOutside(false);

                    TextView t = dialog.findViewById(R.id.dialog_text);
                    t.setText(invoice);
                    Button b = dialog.findViewById(R.id.dialog_ok);
                    String buttonLabel = activity.getResources().getString(R.string.ok_label);
                    buttonLabel = AppUtils.formatLabel(buttonLabel);
                    b.setText(buttonLabel);
                    Button b2 = dialog.findViewById(R.id.dialog_cancel);
                    b2.setVisibility(View.GONE);
                    b.setOnClickListener(new DialogDismissListener(dialog, 12));
                    dialog.show();
                } catch (Exception ignored) {
                }
                return;

            case 16: {
                VoucherActivity activity = this.activity;
                try {
                    String shareText = activity.getResources().getString(R.string.voucher_share_text);
                    // The share text is the heading, then amountText with amountSats in
                    // parentheses, then the invoice, each on its own line. The amount values are
                    // the ones kind 12 stored.
                    shareText = activity.getResources().getString(R.string.voucher_share_heading) + "\n" + activity.amountText + " ( " + activity.amountSats + " satoshi )\n" + activity.invoice + "\n";
                    AppUtils.share(activity, shareText);
                } catch (Exception ignored) {
                }
                return;
            }
            case 17:
                activity.appendFiatDigit("1");
                return;
            // Any kind not listed, such as 18, clears the amount.
            default:
                activity.clearAmount();
        }
    }
}
