/*
 * Keeps three numeric limit fields of an NFCActivity in range as the user types, with one watcher
 * per field chosen by index: 0 for the transaction limit, 1 for the daily limit, and any other
 * value for the tip limit. On each change the field text is parsed as an int. Values up to
 * 10000000 become the saved text and are shown converted with the activity's currency and BTC
 * price. Larger values are replaced by the saved text, and a warning is shown.
 */
package app.lanlelin.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.lanlelin.lanlelin.NFCActivity;

public final class NfcAmountWatcher implements TextWatcher {
    /**
     * Which field this watcher guards: 0, 1, or any other value.
     */
    public final int index;
    public final NFCActivity activity;

    public NfcAmountWatcher(NFCActivity nFCActivity, int i) {
        this.index = i;
        this.activity = nFCActivity;
    }

    private final void checkFirstField(Editable editable) {
    }

    private final void checkSecondField(Editable editable) {
    }

    private final void checkThirdField(Editable editable) {
    }

    private final void onFirstFieldChanging(int start, int before, int count, CharSequence s) {
    }

    private final void onSecondFieldChanging(int start, int before, int count, CharSequence s) {
    }

    private final void onThirdFieldChanging(int start, int before, int count, CharSequence s) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.index) {
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.index) {
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.index) {
            case 0: {
                NFCActivity nFCActivity = this.activity;
                try {
                    String obj = nFCActivity.txLimitInput.getText().toString();
                    // Empty, non-numeric or out-of-int-range text throws here, and the catch below
                    // leaves both the field and the saved value unchanged. For example, clearing
                    // the field keeps the previous saved limit.
                    int i = Integer.parseInt(obj);
                    if (i > 10000000) {
                        // Over the maximum: restore the last accepted value
                        nFCActivity.txLimitInput.setText(nFCActivity.savedTxLimit);
                        NFCActivity.showWarning(nFCActivity);
                    } else {
                        // Saved before formatting so a later over-limit entry can roll back to
                        // exactly this text; for example, typing 5000 saves "5000" and shows its
                        // fiat value.
                        nFCActivity.savedTxLimit = obj;
                        nFCActivity.txLimitView.setText(AppUtils.formatFiatAmount(nFCActivity.currency, i, nFCActivity.btcPrice));
                    }
                } catch (Exception unused) {
                }
                return;
            }
            // Same rule as case 0, applied to the daily limit field and its saved text.
            case 1: {
                NFCActivity nFCActivity = this.activity;
                try {
                    String obj2 = nFCActivity.dayLimitInput.getText().toString();
                    int i = Integer.parseInt(obj2);
                    if (i > 10000000) {
                        nFCActivity.dayLimitInput.setText(nFCActivity.savedDayLimit);
                        NFCActivity.showWarning(nFCActivity);
                    } else {
                        nFCActivity.savedDayLimit = obj2;
                        nFCActivity.dayLimitView.setText(AppUtils.formatFiatAmount(nFCActivity.currency, i, nFCActivity.btcPrice));
                    }
                } catch (Exception unused2) {
                }
                return;
            }
            // Any index other than 0 or 1 guards the tip limit field.
            default: {
                NFCActivity nFCActivity = this.activity;
                try {
                    String obj3 = nFCActivity.tipLimitInput.getText().toString();
                    int i = Integer.parseInt(obj3);
                    if (i > 10000000) {
                        nFCActivity.tipLimitInput.setText(nFCActivity.savedTipLimit);
                        NFCActivity.showWarning(nFCActivity);
                    } else {
                        nFCActivity.savedTipLimit = obj3;
                        nFCActivity.tipLimitView.setText(AppUtils.formatFiatAmount(nFCActivity.currency, i, nFCActivity.btcPrice));
                    }
                } catch (Exception unused3) {
                }
                return;
            }
        }
    }
}
