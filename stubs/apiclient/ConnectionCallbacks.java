package apiclient;

/** Stand-in for the GMS API manager's per-connection callbacks: a connection's failure. */
public interface ConnectionCallbacks {
    void onConnectionFailed(results.ResultStatus status, Exception cause);
}
