package apiclient;

import android.os.Bundle;

/** Stand-in for GMS GoogleApiClient.ConnectionCallbacks. */
public interface TagRequest {
    void onConnected(Bundle hint);

    void onConnectionSuspended(int cause);
}
