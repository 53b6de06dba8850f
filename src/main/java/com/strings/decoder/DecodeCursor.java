package com.strings.decoder;

/** Scratch state of the string decoders (their loop cursor and working values). */
public final class DecodeCursor {
    public int index;
    public int position;
    public int count;
    public int length;
    public int step;
    public char current;
    public char currentChar;
    public char last;
    public char previous;
    public char previousChar;
}
