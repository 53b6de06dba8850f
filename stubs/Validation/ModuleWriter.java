package Validation;

/** Stand-in for GMS BaseGmsClient.BaseConnectionCallbacks. */
public interface ModuleWriter {
    void onConnected();

    void onConnectionSuspended(int cause);
}
