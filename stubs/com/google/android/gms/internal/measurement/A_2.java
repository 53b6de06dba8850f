package com.google.android.gms.internal.measurement;

import android.os.IBinder;

/** Stand-in for the install-referrer service proxy (obfuscated A_2). */
public class A_2 extends x_2 implements C {
    public A_2(IBinder remote) {
        super(remote, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }
}
