package app.analytics;

/** Stand-in for the measurement runtime's local event store, kept in memory. */
public class StorageComponent extends RuntimeComponent {
    public final java.util.List<Object> rows = new java.util.ArrayList<>();

    public StorageComponent(AnalyticsRuntime runtime) {
        super(runtime);
    }

    public void clear() {
        rows.clear();
    }
}
