package Validation;

/**
 * Stands in for the GMS argument checks (Preconditions) that R8 renamed: checks an argument and
 * hands it back.
 */
public final class Checks {
    private Checks() {
    }

    public static String requireNonEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
