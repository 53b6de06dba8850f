package com.strings.decoder;

/**
 * Scratch state of the block-pair string decoders. Their key schedule and round function are not
 * in this tree; with the stripped string data no round ever runs, so the helpers leave values as
 * they are.
 */
public final class FeistelState {
    public int index;
    public int position;
    public int left;
    public int right;

    public static void reverseKeys(int[] keys) {
    }

    public static void permuteKeys(int[] keys) {
    }

    public static int roundFunction(int value) {
        return value;
    }

    public static int mix(int value) {
        return value;
    }
}
