/*
 * Stand-in for the vision library's protobuf-lite output stream (obfuscated
 * com.google.android.gms.internal.vision.S_2), which can't be had here: only the varint size the
 * app's helpers call.
 */
package com.google.android.gms.internal.vision;

public final class S_2 {
    private S_2() {
    }

    /** Bytes a value takes as an unsigned varint. */
    public static int e0(int value) {
        return (38 - Integer.numberOfLeadingZeros(value | 1)) / 7;
    }
}
