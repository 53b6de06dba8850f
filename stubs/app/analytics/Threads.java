package app.analytics;

import android.os.Looper;

/** Stand-in for GMS thread utilities. */
public final class Threads {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
