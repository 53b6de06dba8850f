package com.strings.decoder;

/** Scratch state of the string decoders (their loop cursor and working values). */
public final class XorState {
    public int index;
    public int key;
}
