package logging;

import android.util.Log;

/** Stand-in for one level of the measurement library's logger, writing to the Android log. */
public class LogChannel {
    public final String tag;
    public final int priority;

    public LogChannel(String tag, int priority) {
        this.tag = tag;
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, tag, message);
    }

    public void logValue(Object value, String message) {
        log(message + ": " + value);
    }

    public void logValues(Object first, Object second, String message) {
        log(message + ": " + first + ", " + second);
    }
}
