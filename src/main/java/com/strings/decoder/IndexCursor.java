package com.strings.decoder;

/** Scratch state of the string decoders (their loop cursor and working values). */
public final class IndexCursor {
    public int index;
    public int position;
    public int count;
    public int length;
    public int step;
    public char current;
    public char last;
    public char previous;
}
