package com.google.android.gms.internal.measurement;

/** Stand-in for the measurement flag set a flag supplier returns (obfuscated Q2_2). */
public class Q2_2 {
}
