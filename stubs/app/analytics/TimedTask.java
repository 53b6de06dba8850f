package app.analytics;

/**
 * Stands in for the measurement library's delayed task (GMS, not available here): work made for a
 * callback's owner, run by execute().
 */
public abstract class TimedTask {
    public final TaskCallback callback;
    public long scheduledTime;

    public TimedTask(TaskCallback callback) {
        this.callback = callback;
    }

    public abstract void execute();
}
