/*
 * Only the first launcher activity found is opened, with no chooser shown even if the manifest
 * declares several.
 */
package console;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import camera.CameraSource;
import server.WalletServer;

/**
 * Stand-in for the launcher, the activity manager and the user: with the wallet server stand-in
 * on 127.0.0.1, opens the manifest's launcher activity, keeps the app's screens on a stack as
 * Android would (follows the screens they start, finishes, back), and after each command prints
 * the screen in front ({@link Screen}). Commands: see the README's Start section.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {NfcField.Link.class, NfcField.Frames.class})
public class Start {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private WalletServer server;
    private int serverLines;

    @Test
    public void run() throws Exception {
        server = new WalletServer(0);
        System.setProperty("remote_host", server.base());
        String script = System.getProperty("console.script");
        // the user allows what the app asks for, and NFC is on
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        try (BufferedReader in = script == null ? new BufferedReader(new InputStreamReader(System.in)) : Files.newBufferedReader(Path.of(script))) {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch(launch.setClassName(app, launcher.activityInfo.name));
            settle(100);
            print();
            while (true) {
                if (script == null) System.out.print("> ");
                System.out.flush();
                String line = in.readLine();
                if (line == null) break;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (script != null) System.out.println("> " + line);
                if (line.equals("quit")) break;
                try {
                    if (command(line)) print();
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
            }
        } finally {
            System.clearProperty("remote_host");
            server.stop();
        }
    }

    /** Runs one command; true when the screen is to be printed after it. */
    boolean command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String verb = words[0];
        String arg = words.length > 1 ? line.substring(verb.length()).trim() : "";
        Activity front = front();
        switch (verb) {
            case "server":
                List<String> log = server.log();
                if (log.size() == serverLines) System.out.println("(nothing new)");
                for (String entry : log.subList(serverLines, log.size())) System.out.println("server: " + entry);
                serverLines = log.size();
                return false;
            case "wait":
                settle(Long.parseLong(arg));
                return true;
            case "open":
                // Android would pick the screen for a view intent through the apps' intent
                // filters; here the intent is always aimed at the main screen, whatever the URI.
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setClassName(app, "app.lanlelin.lanlelin.MainActivity"));
                break;
            case "tap": {
                View view = find(arg, null);
                if (view == null) return missing(arg);
                if (!view.isEnabled()) {
                    System.out.println(arg + " is disabled");
                    return false;
                }
                Screen.tap(view);
                break;
            }
            case "type": {
                if (words.length < 2) return missing("");
                View view = find(words[1], EditText.class);
                if (view == null) return missing(words[1]);
                Screen.type((EditText) view, words.length > 2 ? words[2] : "");
                break;
            }
            case "row": {
                View view = words.length > 2 ? find(words[1], AdapterView.class) : null;
                if (view == null) return missing(words.length > 1 ? words[1] : "");
                Screen.row((AdapterView<?>) view, Integer.parseInt(words[2]));
                break;
            }
            case "back": {
                Dialog dialog = front == null ? null : Screen.dialog(front);
                if (dialog != null) dialog.onBackPressed();
                else if (front != null) front.onBackPressed();
                break;
            }
            case "scan":
                if (!CameraSource.scan(arg)) {
                    System.out.println("no scanner on this screen");
                    return false;
                }
                break;
            case "tag": {
                ActivityController<? extends Activity> top = stack.peek();
                if (top == null || !NfcField.present(top, arg)) {
                    System.out.println("this screen reads no tags");
                    return false;
                }
                break;
            }
            default:
                System.out.println("commands: tap ID|TEXT, type ID TEXT, row LIST N, back, open URI, scan TEXT, tag [KIND], wait MS, server, quit");
                return false;
        }
        settle(100);
        return true;
    }

    private static boolean missing(String what) {
        System.out.println("nothing named " + what + " on this screen");
        return false;
    }

    /** The shown view whose id name (first) or text is the given one, in the dialog or else the screen. */
    private View find(String name, Class<?> type) {
        Activity front = front();
        if (front == null) return null;
        Dialog dialog = Screen.dialog(front);
        View found = dialog != null ? Screen.find(dialog.getWindow().getDecorView(), name, type) : null;
        return found != null ? found : Screen.find(front.getWindow().getDecorView(), name, type);
    }

    private Activity front() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    void print() {
        Activity front = front();
        if (front == null) System.out.println("== (no screen: the app has closed; `open URI` starts it again)");
        else Screen.print(front);
    }

    /** Runs the main looper, in step with the clock, while background work (OkHttp's threads) goes on. */
    void settle(long millis) throws Exception {
        Looper main = Looper.getMainLooper();
        long end = System.nanoTime() + millis * 1_000_000;
        do {
            shadowOf(main).idleFor(Duration.ofMillis(10));
            follow();
            Thread.sleep(10);
        } while (System.nanoTime() < end);
        shadowOf(main).idle();
        follow();
        Screen.surfaces(front());
    }

    /** Starts the screens the app asked for, and lets finished ones go, the one below coming back. */
    void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) launch(next);
        ActivityController<? extends Activity> top = stack.peek();
        for (ActivityController<? extends Activity> c : List.copyOf(stack)) {
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                end(c, c == top);
                stack.remove(c);
            }
        }
        if (top != stack.peek() && !stack.isEmpty()) stack.peek().restart().resume();
    }

    /** The screen in front is resumed, those below it stopped. */
    private static void end(ActivityController<? extends Activity> c, boolean front) {
        if (c.get().isDestroyed()) return;
        if (front) c.pause().stop();
        c.destroy();
    }

    @SuppressWarnings("unchecked")
    void launch(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            ResolveInfo in = app.getPackageManager().resolveActivity(intent, 0);
            if (in != null && app.getPackageName().equals(in.activityInfo.packageName)) {
                intent.setComponent(new ComponentName(app, in.activityInfo.name));
            }
        }
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            // An intent for another app is only printed here, while Android would start that app's
            // screen on top of this one.
            System.out.println("(opened outside the app: " + intent + ")");
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Clearing the task is the only launch flag followed here. Android also honours others,
        // such as clearing to the top, and the manifest's launch modes, but here every launch
        // pushes a new screen.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> top = stack.peek(); !stack.isEmpty(); ) {
                ActivityController<? extends Activity> c = stack.pop();
                end(c, c == top);
            }
        }
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) below.pause();
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (below != null) below.stop();
    }
}
