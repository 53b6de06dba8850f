package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

/** Padding helpers of the MIFARE Prime commands. */
final class CryptoUtil {

    private CryptoUtil() {
    }

    /** Strips ISO/IEC 9797-1 method 2 padding: trailing zeros and the 0x80 before them. */
    static byte[] removeMethod2Padding(byte[] data) {
        int end = data.length - 1;
        while (end >= 0 && data[end] == 0) {
            end--;
        }
        return end >= 0 && data[end] == (byte) 0x80 ? Arrays.copyOf(data, end) : data;
    }
}
