package app.analytics;

import android.os.Bundle;

/**
 * Stand-in for the measurement library's settings: read from the app's manifest meta-data, which
 * has none here, so every setting is unset.
 */
public class RuntimeSettings extends RuntimeComponent {
    public RuntimeSettings(AnalyticsRuntime runtime) {
        super(runtime);
    }

    public long getVersion() {
        return 73000L;
    }

    public String getSystemProperty(String name) {
        return "";
    }

    public Boolean getBooleanSetting(String name) {
        Bundle meta = null;
        try {
            meta = runtime.context.getPackageManager().getApplicationInfo(runtime.context.getPackageName(), 128).metaData;
        } catch (Exception ignored) {
        }
        return meta != null && meta.containsKey(name) ? meta.getBoolean(name) : null;
    }

    public boolean isServiceSide() {
        return false;
    }

    public boolean isFeatureEnabled(String appId, Object flag) {
        return false;
    }

    public boolean hasDeferredCollectionSetting() {
        return getBooleanSetting("firebase_analytics_collection_deactivated") != null;
    }
}
