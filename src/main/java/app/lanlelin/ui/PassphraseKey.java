/*
 * Holds a label, a character array and a version number, compared by value. It also has a helper
 * that packs 5-bit symbols into bytes and returns them as a string. equals compares the label, the
 * array contents and the version. hashCode mixes the same three fields, so equal keys hash alike.
 */
package app.lanlelin.ui;

import java.util.Arrays;
import java.util.Objects;

public final class PassphraseKey {
    public String label;
    public char[] data;
    public final int keyVersion;

    /**
     * The no-argument constructor leaves label and data null with version 1.
     */
    public PassphraseKey() {
        this.keyVersion = 1;
    }

    public PassphraseKey(String label, char[] data, int keyVersion) {
        this.label = label;
        this.data = data;
        this.keyVersion = keyVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PassphraseKey that = (PassphraseKey) o;
        boolean strlib = label.equals(that.label);
        boolean byte_str = Arrays.equals(data, that.data);
        boolean bool_lib = this.keyVersion == that.keyVersion;
        return (strlib && byte_str && bool_lib);
    }

    @Override
    public int hashCode() {
        // Version 0 hashes as null and other versions as version minus 1, and the array adds its
        // content hash.
        int hash = Objects.hash(this.label, (this.keyVersion == 0) ? null : this.keyVersion - 1);
        return Arrays.hashCode(this.data) + hash * 31;
    }

    // Packs 5-bit symbols into bytes, most significant bits first.
    public static String fromFiveBit(char[] fiveBit) {
        try {
            // Output length rounds down: 8 symbols give 40 bits (5 bytes), while 3 symbols give 15
            // bits (1 byte) and the last 7 bits are dropped.
            int length = fiveBit.length * 5 / 8;
            byte[] newBytes = new byte[length];
            int bits = 0;
            int theByte = 0;
            int byteCounter = 0;
            for (int index = 0; index < fiveBit.length; index++) {
                // theByte is a 32-bit window filled from the top, and bits counts the pending bits
                // not yet written. Each symbol lands just below them.
                theByte |= fiveBit[index] << 27 - bits;
                int next = bits + 5;
                if (next >= 8) {
                    newBytes[byteCounter] = (byte) (theByte >>> 24);
                    byteCounter++;
                    theByte <<= 8;
                    // This equals bits = next - 8. For example, bits 5 plus a 5-bit symbol is 10,
                    // so one byte is written and 2 bits carry over.
                    bits -= 3;
                } else {
                    bits = next;
                }
            }
            // Decodes the bytes with the platform default charset, and any exception, such as from
            // a null input, returns null.
            return new String(newBytes, 0, length);
        } catch (Exception ignored) {
            return null;
        }
    }
}
