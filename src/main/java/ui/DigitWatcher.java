package ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.lanlelin.lanlelin.LoginActivity;

/** Keeps one code digit as it is typed and moves on to the next field; the last one submits. */
public final class DigitWatcher implements TextWatcher {
    public final LoginActivity activity;
    public final int index;

    public DigitWatcher(LoginActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digit = s.toString().trim();
        activity.digits[index] = digit.isEmpty() ? null : digit.substring(digit.length() - 1);
        if (!digit.isEmpty() && index < 5) activity.focusField(index + 1);
        // The sixth digit submits the code: Next is hidden once the code has been mailed.
        else if (!digit.isEmpty()) new LoginClickListener(activity, 0).onClick(null);
    }
}
