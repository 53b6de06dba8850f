package app.analytics;

import android.util.Log;

/**
 * Stands in for the measurement library's logger (GMS, not available here): one channel per
 * level, each writing to the Android log under the logger's tag.
 */
public class Logger {
    public final Channel verbose;
    public final Channel debug;
    public final Channel warning;
    public final Channel error;

    public Logger(String tag) {
        this.verbose = new Channel(tag, Log.VERBOSE);
        this.debug = new Channel(tag, Log.DEBUG);
        this.warning = new Channel(tag, Log.WARN);
        this.error = new Channel(tag, Log.ERROR);
    }

    public static final class Channel {
        public final String tag;
        public final int priority;

        public Channel(String tag, int priority) {
            this.tag = tag;
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, tag, message);
        }

        public void logArgs(String message, Object first, Object second, Object third) {
            log(message + ": " + first + ", " + second + ", " + third);
        }

        public void logPair(String first, String second, String message) {
            log(message + ": " + first + ", " + second);
        }
    }
}
