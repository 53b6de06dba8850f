/*
 * Stand-in for the Kotlin runtime's argument-check helper the build renamed to
 * reporting.ErrorReporter, which isn't available here: builds the exception message and drops the
 * helper's own frames from a stack trace.
 */
package reporting;

import java.util.ArrayList;
import java.util.List;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static String formatMessage(String message) {
        return message;
    }

    /** Removes the frames of the named class from the top of the throwable's stack trace. */
    public static void trimStackTrace(Throwable throwable, String className) {
        StackTraceElement[] trace = throwable.getStackTrace();
        List<StackTraceElement> kept = new ArrayList<>();
        boolean top = true;
        for (StackTraceElement element : trace) {
            if (top && element.getClassName().equals(className)) {
                continue;
            }
            top = false;
            kept.add(element);
        }
        throwable.setStackTrace(kept.toArray(new StackTraceElement[0]));
    }
}
