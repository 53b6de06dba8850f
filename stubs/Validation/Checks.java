package Validation;

/**
 * Stands in for the GMS argument checks (Preconditions) that R8 renamed: checks an argument and
 * hands it back.
 */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) throw new NullPointerException("null reference");
        return value;
    }

    public static <T> T requireNonNull(T value) {
        return checkNotNull(value);
    }

    public static void checkState(String message, boolean state) {
        if (!state) throw new IllegalStateException(message);
    }

    public static String requireNonEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
