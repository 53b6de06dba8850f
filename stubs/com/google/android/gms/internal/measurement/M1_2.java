/*
 * Stand-in for a measurement library message type (obfuscated
 * com.google.android.gms.internal.measurement.M1_2), which can't be had here; the app only names it.
 */
package com.google.android.gms.internal.measurement;

public class M1_2 {
}
