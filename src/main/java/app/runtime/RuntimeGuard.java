package app.runtime;

import app.error.ChannelException;

/** The Ultralight/NTAG detector's licence check: no licence is installed, so it refuses. */
public final class RuntimeGuard {

    private RuntimeGuard() {
    }

    public static void check() {
        throw new ChannelException("");
    }
}
