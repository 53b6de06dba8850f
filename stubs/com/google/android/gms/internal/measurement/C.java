package com.google.android.gms.internal.measurement;

/** Stand-in for the Play install-referrer service's binder interface (obfuscated C). */
public interface C {
}
