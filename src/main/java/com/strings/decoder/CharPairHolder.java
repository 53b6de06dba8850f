package com.strings.decoder;

/** Scratch state of the string decoders (their loop cursor and working values). */
public final class CharPairHolder {
    public int index;
    public int i;
    public int iA;
    public int iB;
    public int jA;
    public int jB;
    public int pairIndex;
    public int position;
    public char first;
    public char second;
    public char chA;
    public char chB;
    public int firstRow;
    public int firstCol;
    public int firstColumn;
    public int secondRow;
    public int secondCol;
    public int secondColumn;
    public int rowA;
    public int rowB;
    public int colA;
    public int colB;
}
