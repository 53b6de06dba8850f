package permissions;

import android.app.Activity;

/**
 * Stand-in for androidx ActivityCompat.requestPermissions (also imported as w.d_2.d and
 * app.lanlelin.permissions.PermissionHelper.request).
 */
public final class PermissionRequester {

    public static void request(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 0);
    }
}
