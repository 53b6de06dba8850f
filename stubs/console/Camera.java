package console;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the phone's camera as the console feeds it: the camera/barcode stand-in of a
 * screen attaches, while its preview runs, what takes the codes it reads; {@code scan TEXT}
 * hands TEXT (on the main thread) to the one attached for the screen in front.
 */
public final class Camera {
    private static final Map<Context, Consumer<String>> scanners = new LinkedHashMap<>();

    private Camera() {
    }

    /** The camera stand-in starts reading codes for the screen of this context. */
    public static synchronized void attach(Context screen, Consumer<String> codes) {
        scanners.put(screen, codes);
    }

    /** Its preview stops. */
    public static synchronized void detach(Context screen) {
        scanners.remove(screen);
    }

    static synchronized Consumer<String> on(Activity front) {
        for (Map.Entry<Context, Consumer<String>> e : scanners.entrySet()) {
            Context c = e.getKey();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c == front) return e.getValue();
        }
        return null;
    }
}
