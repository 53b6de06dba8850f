package guards;

/** Stand-in for androidx Preconditions.checkNotNull. */
public final class Guard {

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }
}
