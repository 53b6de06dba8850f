package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for the measurement library's preference store (GMS, not available here): the
 * SharedPreferences file its preferences live in.
 */
public class PrefsProvider extends RuntimeComponent {
    public final Context context;
    public final String name;
    public SharedPreferences sharedPrefs;
    public LongPreference firstOpenTime;
    public BooleanPreference startupComplete;
    public com.bumptech.glide.manager.r_2 installReferrerPref;
    public com.bumptech.glide.manager.r_2 appInstanceIdPref;
    public com.bumptech.glide.manager.r_2 rolloutsPref;
    public final BundlePref defaultEventParams = new BundlePref();

    public PrefsProvider(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** The runtime's preferences, made once the runtime starts it. */
    @Override
    public void onInitialize() {
        sharedPrefs = getPrefs();
        firstOpenTime = new LongPreference(this, "first_open_time", 0L);
        startupComplete = new BooleanPreference(this, "app_startup_complete", false);
        installReferrerPref = new com.bumptech.glide.manager.r_2(this, "install_referrer");
        appInstanceIdPref = new com.bumptech.glide.manager.r_2(this, "app_instance_id");
        rolloutsPref = new com.bumptech.glide.manager.r_2(this, "feature_rollouts");
    }

    public ConsentSettings getConsent() {
        SharedPreferences p = getPrefs();
        return new ConsentSettings(p.contains("ad_storage") ? p.getBoolean("ad_storage", true) : null,
                p.contains("analytics_storage") ? p.getBoolean("analytics_storage", true) : null);
    }

    /** A source may set consent when it ranks at least as high as the stored one (lower is higher). */
    public boolean isConsentSourceAllowed(int source) {
        return source <= getPrefs().getInt("consent_source", 100);
    }

    public void setDeferredCollection(boolean deferred) {
        getPrefs().edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    /** The default event parameters, kept in memory. */
    public static class BundlePref {
        private final android.os.Bundle bundle = new android.os.Bundle();

        public android.os.Bundle getBundle() {
            return bundle;
        }
    }

    public SharedPreferences getPrefs() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
