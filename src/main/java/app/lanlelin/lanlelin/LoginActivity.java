package app.lanlelin.lanlelin;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import com.google.android.gms.internal.clearcut.z0_2;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import base.BaseActivity;

import core.FocusRunnable;
import core.Request;

import http.HttpClient;

import ops.GaloisBlockOps;

import request.RequestBuilder;

import resources.DrawableLoader;

import calls.HttpCall;

import app.lanlelin.ui.AppUtils;
import ui.DigitTouchListener;
import ui.DigitWatcher;
import ui.LoginClickListener;
import app.lanlelin.ui.LoginUiRunnable;

/**
 * Presents the authentication screen that collects the user's email
 * address and the six-digit verification code.
 * <p>
 * The screen coordinates UI state, focus handling, and communication
 * with the authentication API.
 */
public class LoginActivity extends BaseActivity {
    public LinearProgressIndicator progressIndicator;
    public String email;
    public EditText[] digitFields;
    public EditText emailInput;
    public TextView titleView;
    public TextView subtitleView;
    public View dividerView;
    public Button nextButton;
    public Button resendButton;
    public Drawable selectedBackground;
    public Drawable defaultBackground;
    public String[] digits;
    /**
     * -1 means no code has been collected yet; resendCode checks for it.
     */
    public int code = -1;
    /**
     * Counts resends; compared with 5 in resendCode.
     */
    public int attempts = 0;

    /**
     * Called when the activity is created
     * and initializes UI components.
     *
     * @param savedInstanceState Saved state bundle
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.applyTheme(this);
            Window window = this.getWindow();
            window.setAllowEnterTransitionOverlap(true);
            setContentView(R.layout.activity_login);
            this.nextButton = findViewById(R.id.next_button);
            this.nextButton.setOnClickListener(new LoginClickListener(this, 0));
            this.resendButton = findViewById(R.id.resend_button);
            this.resendButton.setOnClickListener(new LoginClickListener(this, 1));
            this.resendButton.setVisibility(View.GONE);
            // Both arrays must exist before bindCodeFields fills digitFields. digits holds one
            // entry per field.
            this.digitFields = new EditText[6];
            this.digits = new String[6];
            // These are the two backgrounds that selectField and resetBackgrounds switch between.
            this.selectedBackground = DrawableLoader.getDrawable(this, R.drawable.edit_text_selected);
            this.defaultBackground = DrawableLoader.getDrawable(this, R.drawable.edit_text_default);
            this.bindCodeFields();
            this.titleView = findViewById(R.id.enter_code_title);
            this.subtitleView = findViewById(R.id.code_subtitle);
            this.subtitleView.setVisibility(View.GONE);
            this.emailInput = findViewById(R.id.email_input);
            this.dividerView = findViewById(R.id.divider);
            this.dividerView.setVisibility(View.GONE);
            this.titleView.setVisibility(View.VISIBLE);
            this.emailInput.requestFocus();
            this.progressIndicator = findViewById(R.id.progress_indicator);
            this.progressIndicator.setVisibility(View.GONE);

            RelativeLayout backButton = findViewById(R.id.login_back_layout);
            backButton.setOnClickListener(new GaloisBlockOps(5, this));
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Sends the verification code to the server again.
     * After more than five attempts the screen is left.
     */
    public final void resendCode() {
        try {
            if (this.code == -1) {
                // no code was entered yet
                AppUtils.showToast(this, getResources().getString(R.string.msg_code_not_requested));
            } else if (this.attempts > 5) {
                AppUtils.hideKeyboard(this, this.digitFields[5]);
                super.onBackPressed();
            } else {
                AppUtils.hideKeyboard(this, this.digitFields[5]);
                // code is an int, so it is padded back to six digits: digits 0,1,2,3,4,5 give "012345".
                String code = String.format(Locale.ROOT, "%06d", this.code);
                // Both query values are URL-encoded so characters such as '+' or '&' in the email
                // do not break the query.
                String eml = Uri.encode(this.email);
                code = Uri.encode(code);
                String getUrl = "https://service.example/satoshi/?ac=1&ema=" + eml + "&cod=" + code + AppUtils.appParams(this);
                this.sendRequest(1, getUrl);
                // Incremented after every resend, even one whose request failed to start, since
                // sendRequest catches its own errors.
                this.attempts++;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Sends an HTTP request to the given endpoint and updates the UI
     * to reflect the request status.
     * @param action passed on to the response callback
     * @param url to connect to
     */
    public final void sendRequest(int action, String url) {
        // Each step has its own try, so a failing UI update still lets the request go out.
        try {
            // clean up before starting
            if (this.progressIndicator != null) {
                runOnUiThread(new LoginUiRunnable(this, 0));
            }
        } catch (Exception e) {
            // ignore
        }
        try {
            // Both buttons are disabled here, and this method never enables them again.
            this.nextButton.setEnabled(false);
            this.resendButton.setEnabled(false);
        } catch (Exception e) {
            // ignore
        }
        try {
            // prepare network call for contacting the service
            HttpClient validationHttpClient = new HttpClient();
            RequestBuilder requestBuilder = new RequestBuilder(2);
            requestBuilder.url(url);
            Request validationRequest = requestBuilder.build();
            HttpCall validation = new HttpCall(
                    validationHttpClient, validationRequest);
            // action is handed to the callback. This class passes 1 for a resend and 2 for a
            // confirmation.
            z0_2 callback = new z0_2(this, this, action, 4);
            validation.enqueue(callback);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Stores the email and code and sends the login confirmation to the server.
     */
    public final void confirmLogin() {
        try {
            String code = String.format(Locale.ROOT, "%06d", this.code);
            // mark onboarding as done and remember the credentials
            AppUtils.putPref(this, "onboard", "ok");
            AppUtils.putPref(this, "myemail", this.email);
            AppUtils.putPref(this, "mycode", code);
            String eml = Uri.encode(this.email);
            code = Uri.encode(code);
            String getUrl = "https://service.example/satoshi/?ac=2&ema=" + eml + "&cod=" + code + AppUtils.appParams(this);
            this.sendRequest(2, getUrl);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Reads the six digit input fields and constructs the full
     * verification code. If the digits do not form a number,
     * the first field is focused again.
     */
    public final void collectCode() {
        try {
            this.resetBackgrounds();
            AppUtils.hideKeyboard(this, this.digitFields[5]);
            View lastField = this.digitFields[5];
            try {
                // Turning focusability off drops focus from the last field. Turning it back on
                // lets the field take focus again later.
                lastField.setFocusableInTouchMode(false);
                lastField.setFocusable(false);
                lastField.setFocusableInTouchMode(true);
                lastField.setFocusable(true);
            } catch (Exception e) {
                // ignore
            }
            // A null digit becomes "null" in the string. parseInt then throws, code keeps its old
            // value and the first field is focused.
            String fullCode = "";
            for (int field = 0; field < 6; field++) {
                fullCode += this.digits[field];
            }
            this.code = Integer.parseInt(fullCode);
        } catch (Exception e) {
            // went wrong
            this.focusField(0);
        }
    }

    /**
     * Reset the backgrounds to the default state
     */
    public final void resetBackgrounds() {
        try {
            for (int i = 0; i < this.digitFields.length; i++) {
                this.digitFields[i].setBackground(this.defaultBackground);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Sets the focus to the digit field chosen.
     * @param field index
     */
    public final void focusField(int field) {
        // Indexes outside the bound fields are ignored. Focus moves on the UI thread, so this may
        // be called from any thread.
        if (field >= 0 && field < this.digitFields.length) {
            runOnUiThread(new FocusRunnable(this, field, 4));
        }
    }

    /**
     * Set up specific code entry field.
     * @param tile is the field
     */
    public final void setupDigitBox(EditText tile) {
        try {
            // Tags run from "1" to "6" and id is the 0-based index. A non-numeric tag throws and
            // the field gets no listeners.
            int id = Integer.parseInt(tile.getTag().toString()) - 1;
            if (id < 0 || id >= 6) return;
            tile.setOnTouchListener(new DigitTouchListener(this, id));
            tile.addTextChangedListener(new DigitWatcher(this, id));
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Binds the six code entry fields.
     */
    public final void bindCodeFields() {
        try {
            this.digitFields[0] = findViewById(R.id.ticket_digit1);
            this.digitFields[1] = findViewById(R.id.ticket_digit2);
            this.digitFields[2] = findViewById(R.id.ticket_digit3);
            this.digitFields[3] = findViewById(R.id.ticket_digit4);
            this.digitFields[4] = findViewById(R.id.ticket_digit5);
            this.digitFields[5] = findViewById(R.id.ticket_digit6);
            // A null transformation shows the typed digits as plain text.
            this.digitFields[0].setTransformationMethod(null);
            this.digitFields[1].setTransformationMethod(null);
            this.digitFields[2].setTransformationMethod(null);
            this.digitFields[3].setTransformationMethod(null);
            this.digitFields[4].setTransformationMethod(null);
            this.digitFields[5].setTransformationMethod(null);
            setupDigitBox(this.digitFields[0]);
            setupDigitBox(this.digitFields[1]);
            setupDigitBox(this.digitFields[2]);
            setupDigitBox(this.digitFields[3]);
            setupDigitBox(this.digitFields[4]);
            setupDigitBox(this.digitFields[5]);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Focuses the selected field and marks it visually.
     * @param tile to select
     */
    public final void selectField(EditText tile) {
        try {
            // Only a guard: a field without a numeric tag throws here and is not selected.
            Integer.parseInt(tile.getTag().toString());
            tile.requestFocus();
            // Resetting first leaves only the tapped field highlighted.
            this.resetBackgrounds();
            tile.setBackground(this.selectedBackground);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Displays the appropriate error toast for a given reason code.
     *
     * @param reason error code identifying the cause of the failure
     */
    public final void showError(int reason) {
        try {
            // 0 shows an error and posts LoginUiRunnable 3, 1 asks for the code again, 2 only
            // shows the error, and other values do nothing.
            switch (reason) {
                case 0 -> {
                    AppUtils.showToast(this, getResources().getString(R.string.msg_error));
                    runOnUiThread(new LoginUiRunnable(this, 3));
                }
                case 1 -> {
                    // enter the code again from the first field
                    AppUtils.showToast(this, getResources().getString(R.string.msg_enter_code));
                    this.focusField(0);
                }
                case 2 ->
                        AppUtils.showToast(this, getResources().getString(R.string.msg_error));
                default -> {
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
