package result;

/** Stand-in for GMS ConnectionResult: a connection's status code, 0 when it succeeded. */
public class ConnectionOutcome {
    public final int code;

    public ConnectionOutcome(int code) {
        this.code = code;
    }
}
