package Validation;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for GMS GmsClient: a client with the scopes it asks for. */
public class ScopedClient extends BaseClient {
    public final Set scopes = new HashSet();
    public boolean signInRequired;

    public boolean requiresSignIn() {
        return signInRequired;
    }
}
