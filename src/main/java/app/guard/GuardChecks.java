package app.guard;

/** The MIFARE Plus detector's licence checks: no licence is installed, so both refuse. */
public final class GuardChecks {

    private GuardChecks() {
    }

    public static boolean checkFirst() {
        return false;
    }

    public static boolean checkSecond() {
        return false;
    }
}
