package text;

import java.nio.charset.Charset;

/**
 * The string tables' helper: loads a table's characters from its literal, steps table indexes, and
 * joins log text.
 */
public final class TextDecoder {
    private TextDecoder() {
    }

    /** Fills dest from offset with up to length characters of data's bytes in the charset. */
    public static void decode(String data, String charsetName, char[] dest, int offset, int length) {
        if (data.isEmpty()) return;
        byte[] bytes = data.getBytes(Charset.forName(charsetName));
        for (int i = 0; i < length && i < bytes.length; i++) {
            dest[offset + i] = (char) (bytes[i] & 0xFF);
        }
    }

    /** Steps an index of a square table back by {@code step}, wrapping within {@code modulus}. */
    public static int shiftIndex(int index, int width, int step, int modulus) {
        return (index + width - step) % modulus;
    }

    public static String appendAndBuild(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }

    /** Appends the text and returns the whole line. */
    public static String appendAndBuild(String text, StringBuilder builder) {
        builder.append(text);
        return builder.toString();
    }
}
