package app.analytics;

/** Stand-in for the measurement runtime's start-up configuration. */
public class RuntimeConfig {
    public long initTime;
    public com.google.android.gms.internal.measurement.Q_2 initParams;
}
