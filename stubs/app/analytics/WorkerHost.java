package app.analytics;

/** Stand-in for the measurement library's host of timed tasks: its runtime and scheduler. */
public class WorkerHost {
    public AnalyticsRuntime runtime;

    public void ensureRuntime() {
        AnalyticsRuntime.checkReady(runtime);
    }

    public Scheduler getScheduler() {
        return runtime.scheduler;
    }
}
