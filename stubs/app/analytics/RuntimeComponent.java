package app.analytics;

/**
 * Stand-in for a component of the measurement library's runtime (GMS, not available here): the
 * runtime it belongs to and its start-up state. The stand-in has no worker thread of its own, so
 * every thread counts as the worker.
 */
public class RuntimeComponent {
    public AnalyticsRuntime runtime;
    public boolean initialized;

    public RuntimeComponent() {
    }

    public RuntimeComponent(AnalyticsRuntime runtime) {
        this.runtime = runtime;
    }

    /** Counts the component among those the runtime waits for. */
    public void register() {
        runtime.expectedComponents++;
    }

    public void onInitialize() {
    }

    public void checkInitialized() {
        if (!initialized) throw new IllegalStateException("Not initialized");
    }

    public void checkOnWorker() {
    }
}
