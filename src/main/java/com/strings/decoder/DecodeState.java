package com.strings.decoder;

/** Scratch state of the string decoders (their loop cursor and working values). */
public final class DecodeState {
    public int index;
    public int position;
    public int length;
    public int rotation;
    public int seed;
    public int key;
    public char current;
}
