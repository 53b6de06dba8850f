/*
 * Holds the measurement components and checks them: a null component throws IllegalStateException
 * "Component not created", and checkComponent also throws when the component's initialized flag is
 * unset.
 */
package app.analytics;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the measurement library's runtime (GMS, not available here): its components, and
 * the checks its code makes on them. There is no app id or upload service on this host, so it
 * never uploads.
 */
public class AnalyticsRuntime {
    public final Context context;
    public final long startTime = System.currentTimeMillis();
    public Scheduler scheduler = new Scheduler();
    public RuntimeSettings settings = new RuntimeSettings(this);
    public Logger2 logger = new Logger2("FA");
    public PrefsProvider prefs;
    public ConditionalPropertyHelper utils = new ConditionalPropertyHelper(this);
    public EventRecorder recorder = new EventRecorder(this);
    public SessionComponent session = new SessionComponent(this);
    public ApiComponent apiComponent;
    public AppIdentity identity;
    public StorageComponent storage;
    public MeasurementConnection connection;
    public String appIdOverride;
    public int expectedComponents;
    public final AtomicInteger initializedComponents = new AtomicInteger();
    public boolean started;
    public boolean enabled;

    public AnalyticsRuntime(Context context) {
        this.context = context;
        this.prefs = new PrefsProvider(context, "com.google.android.gms.measurement.prefs");
        this.prefs.runtime = this;
    }

    public static void checkReady(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    public static void checkPresent(Object component) {
        checkReady(component);
    }

    public static void checkComponent(RuntimeComponent component) {
        checkReady(component);
        if (!component.initialized) throw new IllegalStateException("Component not initialized");
    }

    public void onComponentInitialized() {
        initializedComponents.incrementAndGet();
    }

    public AppIdentity getIdentity() {
        return identity;
    }

    public StorageComponent getStorage() {
        return storage;
    }

    public MeasurementConnection getConnection() {
        return connection;
    }

    public boolean canUpload() {
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
