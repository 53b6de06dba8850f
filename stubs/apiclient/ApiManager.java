package apiclient;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for GMS GoogleApiManager: the live connections by API. */
public final class ApiManager {
    public final Map<ApiKey, ConnectionCallbacks> connections = new HashMap<>();
}
