package app.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the measurement library's utilities the runtime and its tasks call. */
public class ConditionalPropertyHelper extends RuntimeComponent {

    public ConditionalPropertyHelper(AnalyticsRuntime runtime) {
        super(runtime);
    }

    public boolean hasPermission(String permission) {
        return runtime.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The library checks the app's manifest for its measurement receiver. This stub answers false
     * without looking, and isServiceEnabled does the same for the service.
     */
    public static boolean isReceiverEnabled(Context context) {
        return false;
    }

    public static boolean isServiceEnabled(Context context) {
        return false;
    }

    /** Whether the stored app ids differ from the current ones. */
    public static boolean appIdChanged(String gmpAppId, String storedGmpAppId, String admobAppId, String storedAdmobAppId) {
        if (!TextUtils.isEmpty(gmpAppId)) return !gmpAppId.equals(storedGmpAppId);
        return !TextUtils.isEmpty(admobAppId) && !admobAppId.equals(storedAdmobAppId);
    }

    public static ArrayList toResultList(List properties) {
        return properties == null ? new ArrayList() : new ArrayList(properties);
    }

    public void sendResult(com.google.android.gms.internal.measurement.L_2 callback, List result) {
        callback.onResult(result);
    }
}
