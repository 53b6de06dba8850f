/*
 * Sets up the passcode entry screen. It colours the info text and keypad for dark or light mode,
 * attaches an h_2 listener built with 15 and this activity, and then loads the stored passcode.
 */
package app.lanlelin.lanlelin;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.material.datepicker.h_2;

import base.BaseActivity;

import app.lanlelin.ui.AppUtils;

/**
 * Screen where the user enters their passcode.
 */
public class PassCodeActivity extends BaseActivity {
    public PassCodeView passCodeView;
    public String passCode = null;

    /**
     * Sets up the theme, layout and passcode input.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.setupWindow(this);
            AppUtils.applyTheme(this);
            setContentView(R.layout.activity_pass_code);

            this.passCodeView = findViewById(R.id.pass_code_view);
            TextView passCodeInfo = findViewById(R.id.pass_code_info);
            int color = AppUtils.darkMode ? R.color.textColorOnDark :
                    R.color.textColorBlack;
            // color first holds a resource id and is then replaced by AppUtils.color's result,
            // which both views receive.
            color = AppUtils.color(this, color);
            passCodeInfo.setTextColor(color);
            this.passCodeView.setKeyTextColor(color);

            this.passCodeView.setOnTextChangeListener(
                    new h_2(15, this));

            // Any exception earlier in the block skips this read, leaving passCode null.
            this.passCode = AppUtils.getPref(this, "passcode");
        } catch (Exception e) {
            // ignore
        }
    }
}
