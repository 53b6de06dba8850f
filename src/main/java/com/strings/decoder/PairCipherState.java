package com.strings.decoder;

/** Scratch state of the string decoders (their loop cursor and working values). */
public final class PairCipherState {
    public int index;
    public int position;
    public int left;
    public int right;
}
