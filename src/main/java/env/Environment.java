package env;

/** The support code's registration check: no registration is installed, so it refuses. */
public final class Environment {

    private Environment() {
    }

    public static boolean isReady() {
        return false;
    }
}
