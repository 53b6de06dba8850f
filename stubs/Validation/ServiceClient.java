package Validation;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for GMS BaseGmsClient: a client of a Play service, which is not on this host; it
 * records its connections and their scopes.
 */
public class ServiceClient {
    public TagRequest failureListener;
    public final Set<Object> scopes = new HashSet<>();
    public int connections;

    public Set<Object> getScopes() {
        return scopes;
    }

    public void connect(Object accountAccessor, Set<Object> scopes) {
        connections++;
    }
}
