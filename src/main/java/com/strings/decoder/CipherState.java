package com.strings.decoder;

/** Scratch state of the string decoders (their loop cursor and working values). */
public final class CipherState {
    public int index;
    public int position;
    public char current;
    public char keyChar;
    public char lastValue;
}
