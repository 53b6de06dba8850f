package com.strings.decoder;

/**
 * Scratch state of a block-pair string decoder. Its key schedule and round function are not in
 * this tree; with the stripped string data no round ever runs, so the helpers leave values as
 * they are.
 */
public final class FeistelCipher {
    public int position;
    public int left;
    public int right;

    public static void expandKey(int[] key) {
    }

    public static int roundFunction(int value) {
        return value;
    }
}
