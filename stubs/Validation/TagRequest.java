package Validation;

/** Stand-in for GMS BaseGmsClient.BaseOnConnectionFailedListener. */
public interface TagRequest {
    void onConnectionFailed(result.ConnectionOutcome outcome);
}
