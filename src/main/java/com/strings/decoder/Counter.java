package com.strings.decoder;

/** Scratch state of the string decoders (their loop cursor and working values). */
public final class Counter {
    public int index;
    public int integerField;
    public int value;
}
