package listeners;

import android.app.Activity;
import android.view.View;

import app.lanlelin.lanlelin.AddressActivity;
import app.lanlelin.ui.AppUtils;

/**
 * Merged (kind, target) click listener of the app (also imported as listeners.ClickAction and
 * listeners.ActionClickListener). Kind 6 submits the chosen Lightning address name; every other
 * kind (7 receive, 8 spend) is a screen's back button.
 */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 6: {
                AddressActivity activity = (AddressActivity) target;
                String name = activity.emailField.getText().toString().trim();
                if (AppUtils.isEmpty(name)) {
                    AppUtils.showToast(activity, activity.getString(app.lanlelin.lanlelin.R.string.label_address));
                    return;
                }
                AppUtils.hideKeyboard(activity, activity.emailField);
                // The form stays disabled until the reply: AddressRunnable 0 enables it again.
                activity.submitButton.setEnabled(false);
                activity.emailField.setEnabled(false);
                activity.submitAddress(name);
                return;
            }
            default:
                ((Activity) target).onBackPressed();
        }
    }
}
