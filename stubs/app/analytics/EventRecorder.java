package app.analytics;

import java.util.concurrent.atomic.AtomicReference;

import hooks.EventInterceptor;

/** Stand-in for the measurement library's event recorder: its consent, app instance id and state. */
public class EventRecorder extends RuntimeComponent {
    public final InstallReferrerReporter referrerReporter;
    public final AtomicReference<String> appInstanceId = new AtomicReference<>();
    public EventInterceptor interceptor;
    public ConsentSettings consent = ConsentSettings.DEFAULT;
    public int consentSource = 100;
    public boolean collecting;
    public Boolean measurementEnabled;

    public EventRecorder(AnalyticsRuntime runtime) {
        super(runtime);
        referrerReporter = new InstallReferrerReporter(runtime);
    }

    /**
     * The library checks the source and time against its stored consent before applying a change.
     * This stub ignores the time and always overwrites.
     */
    public void setConsent(ConsentSettings consent, int source, long time) {
        this.consent = consent;
        this.consentSource = source;
    }

    public void applyConsent(ConsentSettings consent) {
        this.consent = consent;
    }

    public void startCollection() {
        collecting = true;
    }

    public void setMeasurementEnabled(Boolean enabled, boolean persist) {
        measurementEnabled = enabled;
        if (persist && enabled != null) runtime.prefs.getPrefs().edit().putBoolean("measurement_enabled", enabled).apply();
    }
}
