package com.ralvelor.nfclib.desfire;

/** The DESFire factory default keys: all zero. */
final class DESFireKeyUtils {
    static final byte[] KEY_3DES_DEFAULT_16 = new byte[16];
    static final byte[] KEY_3DES_DEFAULT_24 = new byte[24];

    private DESFireKeyUtils() {
    }
}
