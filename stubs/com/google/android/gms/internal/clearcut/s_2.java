/*
 * Stand-in for the clearcut library's protobuf-lite output stream (obfuscated
 * com.google.android.gms.internal.clearcut.s_2), which can't be had here: only the varint size the
 * app's helpers call.
 */
package com.google.android.gms.internal.clearcut;

public class s_2 {
    /** Bytes a value takes as an unsigned varint. */
    public static int w0(int value) {
        return (38 - Integer.numberOfLeadingZeros(value | 1)) / 7;
    }
}
