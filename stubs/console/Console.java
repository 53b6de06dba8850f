package console;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Stand-in for the device that runs the app: starts Robolectric (the app's host here) on
 * {@link Start}, which runs the launcher screen with the wallet server stand-in and prints what
 * the screen shows.
 */
public final class Console {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.out.println("stopped: " + failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
