/* Stand-in for the clearcut library's ByteString (obfuscated n_2): bytes that don't change. */
package com.google.android.gms.internal.clearcut;

public final class n_2 {
    public final byte[] bytes;

    public n_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }
}
