/*
 * Stand-in for Firebase Analytics' internal "log event" task (obfuscated
 * com.google.android.gms.internal.measurement.a0_2): when run, it hands the event to its
 * measurement client.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class a0_2 implements Runnable {
    private final f0 client;
    private final String name;
    private final Bundle params;

    public a0_2(f0 client, String origin, String name, Bundle params, boolean userProperty) {
        this.client = client;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        client.record(name, params);
    }
}
