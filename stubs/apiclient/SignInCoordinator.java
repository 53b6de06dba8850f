package apiclient;

import java.util.Set;

/** Stand-in for GMS SignInCoordinator: the connection a sign-in serves, its scopes and client. */
public class SignInCoordinator {
    public ApiConnection apiConnection;
    public Set requestedScopes;
    public Object signInClient;
}
