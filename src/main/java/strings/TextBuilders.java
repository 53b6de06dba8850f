package strings;

/** Small helpers the build shared between classes: string builders and unboxed-enum ordinals. */
public final class TextBuilders {

    private TextBuilders() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** The ordinal of an enum value kept as an int (values count from 1). */
    public static int ordinal(int value) {
        return value - 1;
    }
}
