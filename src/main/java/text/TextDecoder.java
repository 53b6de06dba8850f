package text;

/** Helpers of the string decoders: table loading, index stepping and log-line building. */
public final class TextDecoder {

    private TextDecoder() {
    }

    /**
     * Loads a decoder's char table: the chars of {@code source} (text in {@code charsetName}) go to
     * {@code table} from {@code offset}, at most {@code length} of them.
     */
    public static void decode(String source, String charsetName, char[] table, int offset, int length) {
        source.getChars(0, Math.min(length, source.length()), table, offset);
    }

    /** Steps an index of a square table back by {@code step}, wrapping within {@code modulus}. */
    public static int shiftIndex(int index, int width, int step, int modulus) {
        return (index + width - step) % modulus;
    }

    /** Appends the text and returns the whole line. */
    public static String appendAndBuild(String text, StringBuilder builder) {
        builder.append(text);
        return builder.toString();
    }
}
