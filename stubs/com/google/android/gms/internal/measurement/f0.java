/*
 * Stand-in for Firebase Analytics' internal measurement client (obfuscated
 * com.google.android.gms.internal.measurement.f0): it runs the tasks it is given ({@link #b}) and
 * keeps the events they log, in order, instead of uploading them.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class f0 {
    /** The events logged so far: name and parameters. */
    public final List<String> eventNames = new ArrayList<>();
    public final List<Bundle> eventParams = new ArrayList<>();

    /** Runs a measurement task. */
    public void b(Runnable task) {
        task.run();
    }

    synchronized void record(String name, Bundle params) {
        eventNames.add(name);
        eventParams.add(params);
    }
}
