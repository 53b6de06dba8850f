package hooks;

/** Stand-in for the measurement library's EventInterceptor, which may see events before logging. */
public interface EventInterceptor {
}
