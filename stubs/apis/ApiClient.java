package apis;

/** Stand-in for GMS Api.Client: whether the client needs the user signed in. */
public interface ApiClient {
    boolean requiresSignIn();
}
