/*
 * Runs the console's Start class in-process with JUnitCore, feeding it a temporary command script
 * through the console.script property. It captures System.out and checks the printed transcript:
 * first screen, the screen change after the tap, the field's last typed value, and the mailed
 * six-digit code.
 */
package console;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start, run on a command file: onboarding, login (typing over a filled field), the code request, the code the server e-mailed. */
public class ConsoleTest {

    @Test
    public void commandFileLeadsFromOnboardingToTheMailedCode() throws Exception {
        Path script = Files.createTempFile("console", ".txt");
        Files.writeString(script, "tap Sign up\ntype email_input ada@mail.example\ntype email_input eve@mail.example\ntap next_button\nwait 1000\nserver\nquit\n");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream terminal = System.out;
        // Set before the run so Start can read the script path.
        System.setProperty("console.script", script.toString());
        System.setOut(new PrintStream(printed, true));
        Result result;
        try {
            result = JUnitCore.runClasses(Start.class);
        } finally {
            System.setOut(terminal);
            System.clearProperty("console.script");
            Files.delete(script);
        }
        String run = printed.toString();
        // The transcript is the failure message, so a failed check shows the whole run.
        assertTrue(run, result.wasSuccessful() && run.startsWith("== OnboardActivity\n"));
        assertTrue(run, run.contains("> tap Sign up\n== LoginActivity\n"));
        assertTrue(run, run.contains("field email_input: eve@mail.example\n"));
        // (?s) lets the dots span lines; the code must be exactly six digits.
        assertTrue(run, run.matches("(?s).*> server\nserver: \\S+ mail to eve@mail.example: your login code is \\d{6}\n.*"));
    }
}
