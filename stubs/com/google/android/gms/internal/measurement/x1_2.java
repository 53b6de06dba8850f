/*
 * Stand-in for the measurement library's protobuf-lite size helper (obfuscated
 * com.google.android.gms.internal.measurement.x1_2), which can't be had here: only the varint size
 * the app's helpers call.
 */
package com.google.android.gms.internal.measurement;

public final class x1_2 {
    private x1_2() {
    }

    /** Bytes a value takes as an unsigned varint. */
    public static int M(int value) {
        return (38 - Integer.numberOfLeadingZeros(value | 1)) / 7;
    }
}
