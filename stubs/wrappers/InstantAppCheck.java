package wrappers;

import android.content.Context;

/** Stand-in for GMS InstantApps: whether the app runs as an instant app. */
public final class InstantAppCheck {
    private final Context context;

    private InstantAppCheck(Context context) {
        this.context = context;
    }

    public static InstantAppCheck forContext(Context context) {
        return new InstantAppCheck(context);
    }

    public boolean isInstantApp() {
        return context.getPackageManager().isInstantApp();
    }
}
