/*
 * Sets up the onboarding screen. It applies window setup and the theme, inflates the layout, and
 * attaches a GaloisBlockOps built with 6 and this activity as the sign-up button's click listener.
 */
package app.lanlelin.lanlelin;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import base.BaseActivity;

import ops.GaloisBlockOps;

import app.lanlelin.ui.AppUtils;

/**
 * The OnboardActivity provides a user interface for onboarding or signing up.
 */
public class OnboardActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.setupWindow(this);
            AppUtils.applyTheme(this);
            Window window = this.getWindow();
            // Android requires requestFeature before setContentView; otherwise it throws, and the
            // catch below would skip the remaining setup.
            window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            setContentView(R.layout.activity_onboard);
            final Button signupButton = findViewById(R.id.ok_button);
            signupButton.setOnClickListener(new GaloisBlockOps(6, this));
            String tag = (String) signupButton.getTag();
        } catch (Exception e) {
            // ignore
        }
    }

}
