package com.strings.decoder;

/** Scratch state of the string decoders (their loop cursor and working values). */
public final class DecodeState2 {
    public int index;
    public int position;
    public int length;
    public int count;
    public int key;
    public char current;
    public char last;
}
