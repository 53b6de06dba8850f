package app.analytics;

import android.os.Bundle;

import java.util.Objects;

/** Stand-in for the measurement library's consent: ad and analytics storage granted or not. */
public class ConsentSettings {
    public static final ConsentSettings DEFAULT = new ConsentSettings(null, null);
    public final Boolean adStorage;
    public final Boolean analyticsStorage;

    public ConsentSettings(Boolean adStorage, Boolean analyticsStorage) {
        this.adStorage = adStorage;
        this.analyticsStorage = analyticsStorage;
    }

    public static ConsentSettings fromBundle(Bundle bundle) {
        return new ConsentSettings(granted(bundle.getString("ad_storage")), granted(bundle.getString("analytics_storage")));
    }

    /**
     * The library reads "granted" as true, "denied" as false and any other value as unset. This
     * stub maps every non-null value except "granted" to false.
     */
    private static Boolean granted(String value) {
        return value == null ? null : "granted".equals(value);
    }

    /** Unset counts as granted. */
    public boolean isGranted(StorageType type) {
        Boolean value = type == StorageType.AD_STORAGE ? adStorage : analyticsStorage;
        return value == null || value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConsentSettings && Objects.equals(adStorage, ((ConsentSettings) o).adStorage)
                && Objects.equals(analyticsStorage, ((ConsentSettings) o).analyticsStorage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(adStorage, analyticsStorage);
    }
}
