/*
 * When the attached view is touched, clears focus from the three NFC limit fields and hides the
 * soft keyboard for each, using the Activity given at construction. It returns false, so the touch
 * is not consumed and the view's own handling still runs.
 */
package app.lanlelin.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.lanlelin.lanlelin.NFCActivity;

public final class NfcTouchListener implements View.OnTouchListener {
    public final NFCActivity nfcActivity;
    public final Activity activity;

    public NfcTouchListener(NFCActivity nFCActivity, Activity activity) {
        this.nfcActivity = nFCActivity;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        NFCActivity nFCActivity = this.nfcActivity;
        nFCActivity.txLimitInput.clearFocus();
        nFCActivity.dayLimitInput.clearFocus();
        nFCActivity.tipLimitInput.clearFocus();
        EditText editText = nFCActivity.txLimitInput;
        Activity activity = this.activity;
        AppUtils.hideKeyboard(activity, editText);
        AppUtils.hideKeyboard(activity, nFCActivity.dayLimitInput);
        AppUtils.hideKeyboard(activity, nFCActivity.tipLimitInput);
        return false;
    }
}
