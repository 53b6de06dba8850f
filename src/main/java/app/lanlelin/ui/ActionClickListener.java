/*
 * Dismisses a dialog on a button tap and then acts on the target activity, with the kind index
 * choosing the action. Kind 0 needs a LoginActivity, and kind 0 uses the Activity passed as data
 * to reach the input method service. Every other kind needs a ReceivingActivity and a code String.
 * Exceptions are swallowed in both branches, so a mismatched target or data type leaves only the
 * dialog dismissed.
 */
package app.lanlelin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.lanlelin.lanlelin.LoginActivity;
import app.lanlelin.lanlelin.ReceivingActivity;
import base.BaseActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final BaseActivity target;
    public final Object data;
    public final Dialog dialog;
    public final int kind;

    /**
     * The arguments must match the kind: kind 0 expects a LoginActivity target with an Activity as
     * data, and any other kind a ReceivingActivity with a String.
     */
    public ActionClickListener(BaseActivity targetVar, Dialog dialogVar, Object dataVar, int index) {
        this.kind = index;
        this.target = targetVar;
        this.dialog = dialogVar;
        this.data = dataVar;
    }

    @Override
    public final void onClick(View view) {
        Object objData = this.data;
        BaseActivity target = this.target;
        Dialog dialog = this.dialog;

        switch(this.kind) {
            case 0:
                try {
                    dialog.dismiss();
                    LoginActivity loginActivity = (LoginActivity)target;
                    // Moves input to the first digit field before the keyboard is toggled, so
                    // typing lands there.
                    loginActivity.selectField(loginActivity.digitFields[0]);
                    ((InputMethodManager)((Activity)objData).getSystemService("input_method")).toggleSoftInput(2, 1);
                    return;
                }
                catch(Exception e0) {
                }

                return;
            default:
                try {
                    dialog.dismiss();
                    ReceivingActivity receivingActivity = (ReceivingActivity)target;
                    String strCode = (String)objData;
                    int defaultValue = ReceivingActivity.DEFAULT_VALUE;
                    String s = AppUtils.parseCode(receivingActivity, strCode);
                    // A null parse result means the code gave nothing to fetch, so the proxy flag
                    // and the fetch are both skipped.
                    if(s == null) {
                        return;
                    }

                    receivingActivity.useProxy = true;
                    receivingActivity.fetchLnurl(24, s);
                    return;
                }
                catch(Exception e1) {
                }

                return;
        }
    }
}
