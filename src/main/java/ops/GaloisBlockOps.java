package ops;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Merged (kind, target) click listener of the app (also imported as handlers.GaloisBlockOps and
 * listeners.GaloisBlockOps). Kind 6 is the onboarding sign-up button, which opens the login
 * screen; every other kind (3 detail, 4 questions, 5 login, 9 history) is a screen's back button.
 */
public final class GaloisBlockOps implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public GaloisBlockOps(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        Activity activity = (Activity) target;
        switch (kind) {
            case 6:
                activity.startActivity(new Intent().setClassName(activity, "app.lanlelin.lanlelin.LoginActivity"));
                return;
            default:
                activity.onBackPressed();
        }
    }
}
