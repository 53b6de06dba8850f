package app.decode;

import android.util.Log;

/** The support code's log: warnings and errors with their exception; the bare calls log nothing. */
public final class DiagnosticLog {

    private DiagnosticLog() {
    }

    public static void logWarning(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void record() {
    }

    public static void warmUpA() {
    }

    public static void warmUpB() {
    }
}
