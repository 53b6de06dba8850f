package Validation;

/** Stand-in for the GMS client callback group the wrapper belongs to; it declares no call of its own. */
public interface AppUtils {
}
