/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which can't
 * be had here: one instance per process whose measurement client ({@link #a}) records the events
 * the app logs instead of sending them anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.f0;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The measurement client the events go to. */
    public final f0 a = new f0();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
