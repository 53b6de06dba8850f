package app.analytics;

import android.content.ComponentName;

import java.util.ArrayDeque;

/**
 * Stands in for the measurement library's connection to its remote service (GMS, not available
 * here): the remote once connected, the tasks waiting for it, and the time of the last use that
 * the idle timeout counts from.
 */
public class MeasurementConnection extends RuntimeComponent {
    public final MeasurementImpl host;
    public MeasurementService remote;
    public Object lastRecord;
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    public long lastUsed;

    public MeasurementConnection(MeasurementImpl host) {
        this.host = host;
    }

    public MeasurementConnection(AnalyticsRuntime runtime) {
        super(runtime);
        this.host = null;
    }

    /** The record of this app the service is told about. */
    public AppRecord buildAppRecord(boolean full) {
        AppRecord record = new AppRecord();
        record.appPackage = runtime.context.getPackageName();
        return record;
    }

    /** Runs the task once the service is connected. */
    public void enqueue(Runnable task) {
        queue.add(task);
        processQueue();
    }

    public void afterServiceCall() {
        resetIdleTimer();
    }

    public void resetConnection() {
        disconnect();
    }

    /** There is no measurement service to bind on this host. */
    public void connectIfNeeded() {
    }

    public void fetchAppInstanceId(java.util.concurrent.atomic.AtomicReference<String> result) {
        result.set(runtime.recorder.appInstanceId.get());
    }

    public boolean isConnected() {
        return remote != null;
    }

    // The stand-in has no worker thread of its own: every caller's thread is its thread.
    public void checkThread() {
    }

    public void resetIdleTimer() {
        lastUsed = System.currentTimeMillis();
    }

    public void processQueue() {
        while (isConnected() && !queue.isEmpty()) {
            queue.poll().run();
        }
    }

    public void disconnect() {
        remote = null;
    }

    public static void onDisconnected(MeasurementConnection connection, ComponentName name) {
        if (connection.remote != null) {
            connection.remote = null;
            (connection.host != null ? connection.host.logger.verbose : new Logger("FA").verbose).log("Disconnected from service " + name.flattenToShortString());
        }
    }
}
