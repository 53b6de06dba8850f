package com.strings.decoder;

/** Scratch state of the string decoders (their loop cursor and working values). */
public final class CharCursor {
    public int index;
    public int position;
    public int shift;
    public int rotation;
    public char current;
}
