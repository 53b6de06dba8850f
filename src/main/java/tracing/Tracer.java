package tracing;

/** The card library's trace log. It writes through at once, so there is nothing to flush. */
public final class Tracer {

    private Tracer() {
    }

    public static void flush() {
    }
}
