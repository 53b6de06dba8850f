package app.lanlelin.lanlelin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;

import server.WalletServer;

/** Shared steps of the screen tests: waiting for replies, reading what a screen started. */
final class Screens {

    /**
     * Runs the main looper until the condition holds (replies arrive on OkHttp's threads), then
     * once more for what the reply's thread posted to it on the way.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets delayed posts and animations run. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The class name of the screen the activity started last, or null. */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A session on the server stand-in, signed in with the code it "e-mails". */
    static String session(WalletServer server, String email) throws Exception {
        get(server, "ac=1&ema=" + email);
        List<String> log = server.log();
        String code = log.get(log.size() - 1).replaceAll(".* ", "");
        return new JSONArray(get(server, "ac=2&ema=" + email + "&cod=" + code)).getString(1);
    }

    static String get(WalletServer server, String query) throws Exception {
        try (InputStream in = new URL(server.base() + "/satoshi/?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A reply, or null while the server can't be reached. */
    static String poll(WalletServer server, String query) {
        try {
            return get(server, query);
        } catch (Exception e) {
            return null;
        }
    }

    /** The login code the server last "e-mailed". */
    static String mailedCode(WalletServer server) {
        List<String> log = server.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).contains("login code")) return log.get(i).replaceAll(".* ", "");
        }
        return null;
    }
}
