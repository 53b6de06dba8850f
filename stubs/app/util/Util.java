package app.util;

/**
 * Stands in for Glide's utility class (renamed by R8; Glide is not available here): its table of
 * hex digits.
 */
public final class Util {
    public static final char[] CHARS = "0123456789abcdef".toCharArray();

    private Util() {
    }
}
