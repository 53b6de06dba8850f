package checks;

/** Stand-in for Kotlin's Intrinsics.checkNotNullParameter. */
public final class ErrorReporter {

    public static void checkNotNull(Object value, String name) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }
}
