package com.strings.decoder;

/** Scratch state of the string decoders (their loop cursor and working values). */
public final class UnscrambleState {
    public int index;
    public int rotation;
    public char current;
}
