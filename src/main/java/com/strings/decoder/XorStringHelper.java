package com.strings.decoder;

/**
 * Scratch state of the XOR string decoders, whose decoded buffer is a 4-char key header followed
 * by the text. The XOR stage is not in this tree: it yields the header alone, so every string
 * decodes to "".
 */
public final class XorStringHelper {
    public int index;
    public int position;
    public int offset;
    public int counter;
    public int blockIndex;
    public int cLength;

    public static char[] transform(long key, char[] data, int salt) {
        return new char[4];
    }
}
