package Validation;

import java.util.Set;

/**
 * Stand-in for GMS BaseGmsClient: there is no Play service to bind here, so asking for the remote
 * service or disconnecting only records the state.
 */
public class BaseClient {
    public boolean connected;
    public String disconnectReason;

    public void getRemoteService(Object accountAccessor, Set scopes) {
        connected = true;
    }

    public void disconnectWithReason(String reason) {
        disconnectReason = reason;
        connected = false;
    }

    public void disconnect() {
        connected = false;
    }
}
