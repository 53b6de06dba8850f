package app.lanlelin.lanlelin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.datepicker.h_2;

import base.BaseActivity;

import jobs.JobRunnable;

import app.lanlelin.ui.AppUtils;

/**
 * Screen that allows the user to set up or change their passcode.
 * <p>
 * The passcode is entered twice for confirmation.
 */
public class PassCodeSetupActivity extends BaseActivity {
    // Input field for the passcode
    public PassCodeView passCodeView;
    public String firstCode = null;
    /**
     * Both start as null. confirmCode is set in onCreate to the confirm prompt text from
     * resources.
     */
    public String confirmCode = null;
    // Informational message shown depending on the current step
    public TextView messageView = null;
    // Reference to the current activity instance
    public PassCodeSetupActivity self = null;
    // Controls whether the activity can be closed on back press
    public boolean allowBack = true;

    /**
     * Initializes the activity and its UI components.
     * Sets the theme, loads the layout, and prepares the passcode input.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.applyTheme(this);
            // self is set before the change listener is created.
            self = this;
            setContentView(R.layout.activity_pass_code_setup);
            passCodeView = findViewById(R.id.pass_code_view);
            messageView = findViewById(R.id.pass_code_info);
            confirmCode = getResources().getString(R.string.msg_confirm_pass_code);
            int color = AppUtils.darkMode ? R.color.textColorOnDark : R.color.textColorBlack;
            color = AppUtils.color(this, color);
            passCodeView.setKeyTextColor(color);
            h_2 changeListener = new h_2(16, this);
            passCodeView.setOnTextChangeListener(changeListener);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Click handler for the back button.
     * Returns the user to the previous screen.
     *
     * @param view Clicked view
     */
    public void tapBack(View view) {
        try {
            // Goes through onBackPressed, so the allowBack rule applies to this button too.
            this.onBackPressed();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Leaves the screen, or resets the entry after a short delay
     * when leaving is not allowed yet.
     */
    @Override
    public final void onBackPressed() {
        try {
            // When leaving is blocked, the first back press schedules ResetRunnable 28 after 350
            // ms and unblocks back, so a second press leaves the screen.
            if (this.allowBack) {
                super.onBackPressed();
            } else {
                JobRunnable backRunnable = new JobRunnable(28, this);
                // Main looper handler, so the reset runs on the UI thread wherever this is called
                // from.
                Handler backHandler = new Handler(Looper.getMainLooper());
                backHandler.postDelayed(backRunnable, 350L);
                this.allowBack = true;
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
