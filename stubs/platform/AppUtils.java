package platform;

/** Stand-in for the current platform object a component registry reads. */
public final class AppUtils {
    public static final AppUtils current = new AppUtils();
}
