package console;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Stand-in for the device that runs the app: starts Robolectric (the app's host here) on
 * {@link Start}, which runs the launcher screen with the wallet server stand-in and takes the
 * commands of the terminal or, with a file argument, of that file.
 */
public final class Console {

    public static void main(String[] args) {
        // Start runs in Robolectric's class loader: the file name goes over as a system property.
        if (args.length > 0) System.setProperty("console.script", args[0]);
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.out.println("stopped: " + failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
