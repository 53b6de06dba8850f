package compat;

import android.content.Context;

/** Stand-in for androidx ContextCompat.checkSelfPermission (also imported as x.f_2.b). */
public final class PermissionChecker {

    public static int check(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
