/*
 * Sends the card library's log lines to the Android log, turning each LogLevel into an Android
 * priority; logException adds the exception's stack trace after a newline.
 */
package crypto.codec;

import android.util.Log;

import common.LogLevel;

/** The card library's logger: writes each line to the Android log under its tag. */
public class Logger2 {

    public void log(LogLevel level, String tag, String message) {
        Log.println(priority(level), tag, String.valueOf(message));
    }

    public void logException(LogLevel level, String tag, String message, Exception exception) {
        Log.println(priority(level), tag, message + '\n' + Log.getStackTraceString(exception));
    }

    private static int priority(LogLevel level) {
        switch (level) {
            case VERBOSE: return Log.VERBOSE;
            case DEBUG: return Log.DEBUG;
            case WARNING: return Log.WARN;
            case ERROR: return Log.ERROR;
            case FATAL: return Log.ASSERT;
            // INFO and OPERATION both reach this default and log at Log.INFO; WARN is the same
            // constant as WARNING, so it maps to Log.WARN.
            default: return Log.INFO;
        }
    }
}
