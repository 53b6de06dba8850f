/*
 * Turns encoded strings back into text and offers byte helpers: array concatenation, hex parsing
 * and hex-style formatting. Keys and flags are static and set by initKeys from the static
 * initializer, so every decode call depends on that having run first. Each method also advances
 * the shared counters cursor, lastIndex, counter and sequence, always reduced modulo 128. Several
 * branches pick their path from the parity of those values, so the order of calls across the class
 * changes which branch runs. formatBytes and hexToBytes get their format strings and patterns by
 * calling decodeChars and decryptString through a one-slot Object array.
 */
package app.decode;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.strings.decoder.CharCursor;
import com.strings.decoder.DecodeState2;

import java.util.Arrays;
import java.util.Locale;

import strings.TextBuilders;
import text.TextDecoder;

public final class StringDecoder {

    // Key material
    public static char[] keyTable;
    /**
     * The four key halves are stored masked; decodeChars unmasks each by XOR with a 64-bit
     * constant and keeps the low 16 bits when casting to char.
     */
    public static char keyE, keyF, keyG, keyH;
    /**
     * decryptString throws while this is false, so initKeys must run before any decode.
     */
    public static boolean initialized;
    public static boolean ready;
    /**
     * Combined with the same 64-bit constant in decryptString and truncated to int, this gives the
     * amount subtracted from every looked-up key character.
     */
    public static int keyMask;

    // Control-flow state counters
    public static int cursor = 1;
    public static int lastIndex = 0;
    public static int counter = 0;
    public static int sequence = 1;

    static {
        // Keys must exist before the counter check below and before any static method can be
        // called from outside.
        initKeys();
        ViewConfiguration.getTapTimeout();
        // State update; throws when the result is odd
        int t = cursor + 77;
        lastIndex = t % 128;
        if (t % 2 != 0) {
            throw null;
        }
    }

    private StringDecoder() {
        // No instantiation
    }

    /**
     * Replaces all key material and sets both flags; calling it again resets the keys to the same
     * values.
     */
    public static void initKeys() {
        // Initialize all encryption components
        keyTable = new char[]{};
        keyMask = -1243844572;
        initialized = true;
        ready = true;
        keyF = '\u52d9';
        keyG = '\ue67f';
        keyE = '\ud719';
        keyH = '\u7c18';
    }

    // --- Array Utilities ---

    public static byte[] concat(byte[] left, byte[] right) {
        int i = lastIndex;
        int next = (i + 55) % 128;
        cursor = next;

        // Both null yields null; one null yields a fresh copy of the other, so the caller never
        // gets back the array it passed in.
        if (left == null) {
            if (right == null) {
                i += 101;
                cursor = i % 128;
                return null;
            }
            return Arrays.copyOfRange(right, 0, right.length);
        }
        if (right == null) {
            next += 83;
            lastIndex = next % 128;
            int len = left.length;
            if (next % 2 != 0) {
                len = 1;
                return Arrays.copyOfRange(left, len, left.length);
            }
            return Arrays.copyOfRange(left, 0, left.length);
        }

        // Standard concatenation
        byte[] result = new byte[left.length + right.length];
        System.arraycopy(left, 0, result, 0, left.length);
        System.arraycopy(right, 0, result, left.length, right.length);
        return result;
    }

    public static byte[] concatAll(byte[]... arrays) {
        cursor = (lastIndex + 93) % 128;

        // Starting from an empty array means concat never sees two nulls here, so the result is
        // never null, even when arrays is empty or holds only nulls.
        byte[] current = new byte[0];
        int index = 0;
        while (index < arrays.length) {
            int step = lastIndex + 121;
            cursor = step % 128;
            // Each step allocates a fresh array, so earlier bytes are copied again on every step.
            current = concat(current, arrays[index]);
            index += step % 2 == 0 ? 73 : 1;
        }
        return current;
    }

    // --- Core Decryption Logic ---

    /**
     * Decodes a string by looking up each byte, from last to first, in the unmasked key table.
     * 
     * @param encryptedData  The raw input string/bytes as a string
     * @param offset         The offset into the key table
     * @param outputHolder   Array to hold the result
     */
    public static void decryptString(String encryptedData, int offset, Object[] outputHolder) {
        // Any exception from the body, checked or not, goes through rethrow, which throws it
        // unchanged without wrapping.
        try {
            int s = sequence + 65;
            counter = s % 128;
            if (s % 2 != 0) {
                throw null;
            }

            byte[] rawBytes = encryptedData.getBytes("");

            DecodeState2 state = new DecodeState2();
            // sourceTable starts as the shared table; the unmasked copy below is local, so
            // keyTable itself stays masked.
            char[] sourceTable = keyTable;

            // Unmask the key table
            if (sourceTable != null) {
                int next = sequence = (counter + 3) % 128;
                char[] processed = new char[sourceTable.length];
                counter = (next + 89) % 128;
                for (int a = 0; a < processed.length; a++) {
                    // XOR with the long widens the char; casting back keeps only the low 16 bits.
                    processed[a] = (char) (sourceTable[a] ^ 0xD423615AB5DC70A2L);
                }
                sourceTable = processed;
            }

            // keyMask is sign-extended to long for the XOR, and the cast keeps the low 32 bits.
            int charOffset = (int) (0xD423615AB5DC70A2L ^ keyMask);
            if (!initialized) {
                throw null;
            }
            counter = (sequence + 37) % 128;

            // Initialize Output Char Array
            state.length = rawBytes.length;
            char[] resultChars = new char[state.length];
            state.index = 0;

            // Main Decode Loop
            while (state.index < state.length) {
                int idx = state.index;
                // Bytes are read from the end: for three input bytes, output index 0 takes
                // rawBytes[2] and index 2 takes rawBytes[0], so the text comes out reversed. Each
                // byte is signed (-128..127), and byteVal + offset must be a valid table index or
                // the lookup throws.
                int byteVal = rawBytes[state.length - 1 - idx];
                int keyVal = sourceTable[byteVal + offset];
                // Subtraction happens in int and the cast keeps the low 16 bits, so a result below
                // zero wraps around the char range.
                resultChars[idx] = (char) (keyVal - charOffset);

                state.index++;
                sequence = (counter + 97) % 128;
            }

            String decrypted = new String(resultChars);

            int f = counter + 35;
            sequence = f % 128;
            if (f % 2 == 0) {
                int res = 32 / 0;
            }

            // The result is handed back through the first slot of outputHolder, which must have
            // length at least 1.
            outputHolder[0] = decrypted;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Decodes character pairs with a TEA-style block cipher.
     */
    public static void decodeChars(String input, int offset, Object[] output) {
        counter = (sequence + 31) % 128;

        char[] inputChars = input.toCharArray();
        CharCursor cursor = new CharCursor();
        
        char[] resultChars = new char[inputChars.length];
        cursor.index = 0;

        char[] block = new char[2];

        // Characters are taken in pairs, so an input of odd length makes the read of
        // inputChars[index + 1] throw ArrayIndexOutOfBoundsException on the last pair.
        while (cursor.index < inputChars.length) {
            block[0] = inputChars[cursor.index];
            block[1] = inputChars[cursor.index + 1];

            // delta restarts at 58224 for every pair and falls by 40503 after each of the 16
            // rounds, staying an int: 17721 after one round, then -22782.
            int delta = 58224;
            
            // Inner Loop
            for (int i = 0; i < 16; i++) {
                sequence = (counter + 3) % 128;

                char v0 = block[0];

                // First half: update block[1] from block[0]
                char t1 = (char)(keyH ^ 0xEBABE605337844F0L);
                char t2 = (char)(keyG ^ 0xEBABE605337844F0L);
                char t3 = (char)(t2 + (v0 << 4));
                char t4 = (char)(t1 + (v0 >>> 5));
                
                // + binds tighter than ^, so this is (v0 + delta) ^ (t3 ^ t4); only the low 16
                // bits survive the cast on the next line.
                int mBReconstructed = v0 + delta ^ (t3 ^ t4);
                // block[1] is updated first and the second half reads the new value, so the two
                // halves must stay in this order.
                block[1] -= (char) mBReconstructed;

                // Second half of loop
                char t5 = (char)(keyE ^ 0xEBABE605337844F0L);
                char t6 = (char)(keyF ^ 0xEBABE605337844F0L);
                char t7 = (char)(t5 + (block[1] << 4)); // block[1] has changed above
                char t8 = (char)(t6 + (block[1] >>> 5));
                
                int mC = block[1] + delta ^ (t7 ^ t8);
                block[0] -= (char) mC;

                delta -= 40503;
            }

            resultChars[cursor.index] = block[0];
            resultChars[cursor.index + 1] = block[1];
            cursor.index += 2;
        }
        
        // Only the first offset characters are kept; an offset that is negative or larger than the
        // input length makes the String constructor throw.
        output[0] = new String(resultChars, 0, offset);
    }

    // --- Hex & Formatting Utilities ---

    public static String formatBytes(byte[] data) {
        // Output is a decoded prefix, one formatted piece per byte and a closing piece; for null
        // or empty data only the prefix and a decoded closing part are joined.
        lastIndex = (cursor + 81) % 128; 
        
        // Decode specific format string keys
        Object[] holder = new Object[1];
        decodeChars("", 2 + (ViewConfiguration.getScrollBarSize() >> 8), holder);
        String fmtStart = ((String) holder[0]).intern();
        
        int next = (cursor + 25) % 128;
        lastIndex = next;

        if (data != null) {
            cursor = (next + 113) % 128;
            if (data.length != 0) {
                StringBuffer sb = new StringBuffer();
                sb.append(fmtStart);

                String fmtMid;
                lastIndex = (cursor + 93) % 128;

                int i = 0;
                // Every byte except the last goes through this loop with a format from
                // decodeChars; the last byte is formatted below with a format from decryptString.
                while (i < data.length - 1) {
                    int step = lastIndex + 27;
                    cursor = step % 128;

                    if (step % 2 == 0) {
                        int off = 109 >> (android.os.Process.myTid() << 19);
                        decodeChars("", off, holder);
                        fmtMid = ((String) holder[0]).intern();
                        Object[] args = new Object[5];
                        args[1] = data[i];
                        args[1] = "";
                        sb.append(String.format(fmtMid, args));
                        i += 124;
                        continue;
                    }

                    int off = (android.os.Process.myTid() >> 22) + 6;
                    decodeChars("", off, holder);
                    fmtMid = ((String) holder[0]).intern();
                    // String.format receives the byte boxed as Byte, plus an empty string as a
                    // second argument.
                    sb.append(String.format(fmtMid, data[i], ""));
                    i++;
                }

                // Decrypt last part
                decryptString("", 127 - TextUtils.indexOf("", "", 0, 0), holder);

                // data.length - 1 is in range here because zero-length data was excluded above.
                String result = sb.append(String.format(((String) holder[0]).intern(), data[data.length - 1]))
                        .toString();
                lastIndex = (cursor + 89) % 128;
                return result;
            }
        }

        // Null or empty input
        StringBuilder builder = TextBuilders.newBuilder(fmtStart);
        // Reached for null data or a zero-length array; the decoded closing part is appended to a
        // builder seeded with the prefix.
        decodeChars("", 6 - (ViewConfiguration.getWindowTouchSlop() >> 8), holder);
        String result = TextDecoder.appendAndBuild((String) holder[0], builder);
        lastIndex = (cursor + 89) % 128;
        return result;
    }

    /**
     * Maps '0'..'9' to 0..9 and 'A'..'F' to 10..15, e.g. 'C' gives 12; lowercase letters and any
     * other character give 0, which is why hexToBytes upper-cases first.
     */
    public static byte hexCharToByte(char c) {
        if (c <= '9') {
            int state = lastIndex;
            cursor = (state + 107) % 128;
            if (c >= '0') {
                int next = cursor = (state + 57) % 128;
                lastIndex = (next + 11) % 128;
                return (byte) (c - '0');
            }
        }
        if (c >= 'A' && c <= 'F') return (byte) (c - 'A' + 10);
        return 0; 
    }

    public static byte[] hexToBytes(String hex) {
        int step = lastIndex + 43;
        cursor = step % 128;
        int safeLen;
        if (step % 2 == 0) {
            int length = hex.length();
            int res = 85 / 0;
            safeLen = length == 0 ? 1 : 0;
        } else {
            safeLen = hex == null || hex.length() == 0 ? 1 : 0;
        }

        int state = lastIndex;
        int isNull;
        if (hex == null) {
            cursor = (state + 87) % 128;
            isNull = 1;
        } else {
            cursor = (state + 43) % 128;
            isNull = 0;
        }

        // Proceeds only when hex is non-null and non-empty; safeLen and isNull are each 0 or 1.
        if ((safeLen | isNull) == 0) {
            Object[] holder = new Object[1];
            decryptString("", 127 - (KeyEvent.getMaxKeyCode() >> 16), holder);
            // The decoded string is used as a regular expression, and every match is removed
            // before the length check.
            String cleanHex = hex.replaceAll(((String) holder[0]).intern(), "");

            int len = cleanHex.length();
            // An odd count of remaining characters yields an empty array rather than a partial
            // result.
            if ((len % 2) != 0) {
                // Odd length
                return new byte[0];
            }

            // Locale.ENGLISH keeps upper-casing independent of the device locale.
            char[] chars = cleanHex.toUpperCase(Locale.ENGLISH).toCharArray();
            byte[] bytes = new byte[chars.length / 2];

            for (int i = 0; i < bytes.length; i++) {
                byte highVal = hexCharToByte(chars[i * 2]);
                byte lowVal = hexCharToByte(chars[i * 2 + 1]);
                // The high nibble is shifted by 4 and the low nibble added: "1F" gives (1 << 4) +
                // 15 = 31, and "FF" gives 255, which the byte cast stores as -1.
                bytes[i] = (byte) ((highVal << 4) + lowVal);
            }

            return bytes;
        }

        // Null or empty input
        int last = cursor + 33;
        lastIndex = last % 128;
        // For null or empty input the returned length depends only on parity: one zero byte when
        // odd, empty when even.
        if (last % 2 != 0) {
            return new byte[1];
        }
        return new byte[0];
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
