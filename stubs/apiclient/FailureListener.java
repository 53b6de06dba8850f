package apiclient;

/** Stand-in for GMS GoogleApiClient.OnConnectionFailedListener. */
public interface FailureListener {
    void onConnectionFailed(result.ConnectionOutcome outcome);
}
