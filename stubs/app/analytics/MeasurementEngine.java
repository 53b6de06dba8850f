package app.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the measurement service's engine: app records and their user properties, in memory. */
public class MeasurementEngine extends RuntimeComponent {
    public final Map<String, AppRecord> records = new HashMap<>();
    public final Map<String, Object> properties = new HashMap<>();
    public List<Runnable> pendingTasks;
    public final Scheduler scheduler = new Scheduler();

    public AppRecord findAppRecord(String appPackage) {
        return records.get(appPackage);
    }

    /**
     * The library stores user properties by app and name. Here each app package holds one value,
     * so a new property replaces the previous one.
     */
    public void setProperty(PropertyParcel parcel, AppRecord record) {
        properties.put(record.appPackage, parcel.property.getValue());
    }

    public void clearProperty(PropertyParcel parcel, AppRecord record) {
        properties.remove(record.appPackage);
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public void processPending() {
        List<Runnable> tasks = pendingTasks;
        pendingTasks = null;
        if (tasks != null) for (Runnable task : tasks) task.run();
    }
}
