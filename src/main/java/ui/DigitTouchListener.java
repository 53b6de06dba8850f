/*
 * Selects the LoginActivity code field at position index in digitFields when a touch first goes
 * down on it.
 */
package ui;

import android.view.MotionEvent;
import android.view.View;

import app.lanlelin.lanlelin.LoginActivity;

/** A touched code field becomes the selected one. */
public final class DigitTouchListener implements View.OnTouchListener {
    public final LoginActivity activity;
    public final int index;

    public DigitTouchListener(LoginActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) activity.selectField(activity.digitFields[index]);
        // Returning false leaves the touch unconsumed, so the field still handles it normally.
        return false;
    }
}
