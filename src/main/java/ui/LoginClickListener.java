package ui;

import android.view.View;

import app.lanlelin.lanlelin.LoginActivity;
import app.lanlelin.ui.AppUtils;

/**
 * The login screen's buttons. Kind 0 is Next: on the e-mail step it asks the server to e-mail a
 * code (ac=1); on the code step it reads the six digits and confirms them (ac=2). Kind 1 is
 * Resend.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int kind;

    public LoginClickListener(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        LoginActivity login = activity;
        if (kind == 1) {
            login.resendCode();
            return;
        }
        if (login.emailInput.getVisibility() == View.VISIBLE) {
            String email = login.emailInput.getText().toString().trim();
            if (AppUtils.isEmpty(email) || !email.contains("@")) {
                login.showError(2);
                return;
            }
            login.email = email;
            login.emailInput.setEnabled(false);
            // 0 marks the code as requested, so resendCode sends the request.
            login.code = 0;
            login.resendCode();
            return;
        }
        login.collectCode();
        for (String digit : login.digits) {
            if (AppUtils.isEmpty(digit)) {
                login.showError(1);
                return;
            }
        }
        login.confirmLogin();
    }
}
